/*
 * Holds a position as double longitude and latitude plus a gridcode string. Unset coordinates
 * default to 0.0, so a missing value cannot be told apart from a real zero.
 */
package com.welrolio.map.setting;

/**
 * A position read from a location XML answer.
 */
public class MapLocation {

	private double longitude;
	private double latitude;
	private String gridcode;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getGridcode() {
		return gridcode;
	}

	public void setGridcode(String gridcode) {
		this.gridcode = gridcode;
	}
}
