/*
 * Carries a stop's title and coordinates between components as a Parcel; writeToParcel and CREATOR
 * must handle the fields in the same order.
 */
package com.welrolio.map.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stop of a route handed to MapDirectionsActivity: its title and position.
 */
public class BusParcelable implements Parcelable {

	private String title;
	private double latitude;
	private double longitude;

	public BusParcelable() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	/**
	 * Reads title, then latitude, then longitude, mirroring writeToParcel; reordering only one
	 * side silently swaps values rather than failing.
	 */
	public static final Parcelable.Creator<BusParcelable> CREATOR = new Parcelable.Creator<BusParcelable>() {
		@Override
		public BusParcelable createFromParcel(Parcel in) {
			BusParcelable bus = new BusParcelable();
			bus.title = in.readString();
			bus.latitude = in.readDouble();
			bus.longitude = in.readDouble();
			return bus;
		}

		@Override
		public BusParcelable[] newArray(int size) {
			return new BusParcelable[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeString accepts null and readString gives null back, so a missing title survives the
		// round trip.
		out.writeString(title);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}
}
