/*
 * A serializable holder for a route request: start and end place names, start and end coordinates
 * as separate latitude and longitude doubles, a transport mode string and a city name. It only
 * stores and returns values through plain getters and setters with no validation, so unset strings
 * stay null and unset coordinates stay 0.0.
 */
package com.welrolio.map.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it and stops earlier serialized instances from being read back.
 */
public class DriveManage implements Serializable {

	private String fromStart;
	private double from_Latitude;
	private double from_Longitude;
	private double to_Latitude;
	private double to_Longitude;
	private String toEnd;
	private String transMode;
	private String cityName;
	

	public String getFromStart() {
		return fromStart;
	}

	public void setFromStart(String fromStart) {
		this.fromStart = fromStart;
	}

	public double getFrom_Latitude() {
		return from_Latitude;
	}

	public void setFrom_Latitude(double from_Latitude) {
		this.from_Latitude = from_Latitude;
	}

	public double getFrom_Longitude() {
		return from_Longitude;
	}

	public void setFrom_Longitude(double from_Longitude) {
		this.from_Longitude = from_Longitude;
	}

	public double getTo_Latitude() {
		return to_Latitude;
	}

	public void setTo_Latitude(double to_Latitude) {
		this.to_Latitude = to_Latitude;
	}

	public double getTo_Longitude() {
		return to_Longitude;
	}

	public void setTo_Longitude(double to_Longitude) {
		this.to_Longitude = to_Longitude;
	}

	public String getToEnd() {
		return toEnd;
	}

	public void setToEnd(String toEnd) {
		this.toEnd = toEnd;
	}
	public String getTransMode() {
		return transMode;
	}

	public void setTransMode(String transMode) {
		this.transMode = transMode;
	}
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
