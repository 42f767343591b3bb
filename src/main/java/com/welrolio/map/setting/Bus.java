/*
 * Holds one leg of a bus route as plain mutable fields: line name, start and end names, a latitude
 * and longitude pair, two integer lengths, the name and count of stops passed, and an optional
 * image. Instances are Serializable so they can travel inside a Busscheme's segment list; every
 * field but the image survives serialization.
 */
package com.welrolio.map.setting;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Bus implements Serializable {
	private String busName;
	private String startName;
	private double latitude;
	private double longitude;
	/**
	 * footLength and driverLength are stored as given; nothing here checks their sign or range,
	 * and both are 0 until set.
	 */
	private int footLength;
	private int driverLength;
	private String passDepotName;
	/**
	 * passDepotCount is kept apart from passDepotName, so the two are never checked against each
	 * other.
	 */
	private int passDepotCount;
	private String endName;
	/**
	 * Held by reference; the getter returns the same Drawable instance that was set. A Drawable is
	 * not serializable, so it is left out when a Bus is serialized.
	 */
	private transient Drawable  imageBus;

	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getFootLength() {
		return footLength;
	}

	public void setFootLength(int footLength) {
		this.footLength = footLength;
	}

	public int getDriverLength() {
		return driverLength;
	}

	public void setDriverLength(int driverLength) {
		this.driverLength = driverLength;
	}

	public String getPassDepotName() {
		return passDepotName;
	}

	public void setPassDepotName(String passDepotName) {
		this.passDepotName = passDepotName;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public int getPassDepotCount() {
		return passDepotCount;
	}

	public void setPassDepotCount(int passDepotCount) {
		this.passDepotCount = passDepotCount;
	}

	public void setImageBus(Drawable imageBus) {
		this.imageBus = imageBus;
	}

	public Drawable getImageBus() {
		return imageBus;
	}
	
	
}
