/*
 * Carries a route query between Android components as a Parcelable: travel mode, description,
 * start and end names, from and to coordinates, summary HTML, city name, bus name and a JSON
 * string. writeToParcel flattens the fields, and CREATOR builds a new instance by reading them
 * back in the same sequence, so the two must be changed together.
 */
package com.welrolio.map.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomeParcelable implements Parcelable{
	

	private String transMode;
	private String Description;
	private String startName;
	private String endName;

	/**
	 * title is neither written nor read by the parcel methods, so a copy rebuilt from a Parcel
	 * always has a null title, whatever the sender held.
	 */
	protected String title;

	private double from_longitude;
	private double from_latitude;
	private double to_longitude;
	private double to_latitude;
	private String summaryHtml;
	private String cityName;
	private String strBusName;
	private String json;
	public String getTransMode() {
		return transMode;
	}
	public void setTransMode(String transMode) {
		this.transMode = transMode;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getStartName() {
		return startName;
	}
	public void setStartName(String startName) {
		this.startName = startName;
	}
	public String getEndName() {
		return endName;
	}
	public void setEndName(String endName) {
		this.endName = endName;
	}
	public double getFrom_longitude() {
		return from_longitude;
	}
	public void setFrom_longitude(double from_longitude) {
		this.from_longitude = from_longitude;
	}
	public double getFrom_latitude() {
		return from_latitude;
	}
	public void setFrom_latitude(double from_latitude) {
		this.from_latitude = from_latitude;
	}
	public double getTo_longitude() {
		return to_longitude;
	}
	public void setTo_longitude(double to_longitude) {
		this.to_longitude = to_longitude;
	}
	public double getTo_latitude() {
		return to_latitude;
	}
	public void setTo_latitude(double to_latitude) {
		this.to_latitude = to_latitude;
	}
	public String getSummaryHtml() {
		return summaryHtml;
	}
	public void setSummaryHtml(String summaryHtml) {
		this.summaryHtml = summaryHtml;
	}
	

	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityName() {
		return cityName;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel reads are positional: four strings, four doubles, then four strings, in exactly the
	 * order writeToParcel wrote them. Adding a field means inserting it at the same position in
	 * both places, or every later read picks up the wrong value.
	 */
	public static final Parcelable.Creator<CustomeParcelable> CREATOR = new Creator<CustomeParcelable>() {

		@Override
		public CustomeParcelable createFromParcel(Parcel source) {
			CustomeParcelable cus = new CustomeParcelable();
			cus.transMode = source.readString();
			cus.Description = source.readString();
			cus.startName = source.readString();
			cus.endName = source.readString();
			cus.from_longitude = source.readDouble();
			cus.from_latitude = source.readDouble();
			cus.to_longitude = source.readDouble();
			cus.to_latitude = source.readDouble();
			cus.summaryHtml = source.readString();
			cus.cityName=source.readString();
			cus.strBusName = source.readString();
			cus.json = source.readString();
			return cus;
		}

		@Override
		public CustomeParcelable[] newArray(int size) {
			return new CustomeParcelable[size];
		}
	};

	public void setStrBusName(String strBusName) {
		this.strBusName = strBusName;
	}
	public String getStrBusName() {
		return strBusName;
	}
	
	/**
	 * flags is ignored, and each call writes twelve values. writeString accepts null, and the
	 * matching readString returns null again.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(transMode);
		dest.writeString(Description);
		dest.writeString(startName);
		dest.writeString(endName);
		dest.writeDouble(from_longitude);
		dest.writeDouble(from_latitude);
		dest.writeDouble(to_longitude);
		dest.writeDouble(to_latitude);
		dest.writeString(summaryHtml);
		dest.writeString(cityName);
		dest.writeString(strBusName);
		dest.writeString(json);
	}

}
