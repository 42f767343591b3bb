/*
 * A search result in which every field is text, including coordinates and distances. Callers that
 * need numbers must parse them, and a null or non-numeric value fails at that parse. Fields the
 * answer omitted stay null.
 */
package com.welrolio.map.types;

/**
 * A place from the search service's lookup: its name, address and position (longitude x, latitude y).
 */
public class JsonBus implements WelrolioMapType {

	/**
	 * The same kind of value that MapLocation keeps in its gridcode field.
	 */
	private String gridcode;
	private String tel;
	private String timestamp;
	/**
	 * distance and drivedistance are separate strings; neither is derived from the other or from
	 * the coordinates.
	 */
	private String distance;
	private String buscode;
	private String pguid;
	private String name;
	private String address;
	private String drivedistance;
	private String srctype;
	/**
	 * Longitude and latitude are strings here but doubles in MapLocation and BusParcelable, so
	 * copying between them needs a parse.
	 */
	private String longitude;
	private String latitude;

	public String getGridcode() {
		return gridcode;
	}

	public void setGridcode(String gridcode) {
		this.gridcode = gridcode;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getBuscode() {
		return buscode;
	}

	public void setBuscode(String buscode) {
		this.buscode = buscode;
	}

	public String getPguid() {
		return pguid;
	}

	public void setPguid(String pguid) {
		this.pguid = pguid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDrivedistance() {
		return drivedistance;
	}

	public void setDrivedistance(String drivedistance) {
		this.drivedistance = drivedistance;
	}

	public String getSrctype() {
		return srctype;
	}

	public void setSrctype(String srctype) {
		this.srctype = srctype;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
