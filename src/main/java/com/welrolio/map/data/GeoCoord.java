/*
 * A latitude and longitude pair in degrees with no setters. It can be built directly, copied, read
 * from a JSON array or rebuilt from an Android Parcel. The Parcel constructor and writeToParcel
 * must keep the same field order, latitude then longitude, because Parcel reads values back by
 * position; CREATOR connects the two for the framework.
 */
package com.welrolio.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrolio.map.types.WelrolioMapType;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class GeoCoord implements WelrolioMapType, Parcelable, Serializable {
	private static final long serialVersionUID = 1l;
	private double   latitude_  ;
	private double   longitude_ ;

	/**
	 * Default object constructor.
	 */
	public GeoCoord(double latitude, double longitude) {
		super();
		this.latitude_  = latitude ;
		this.longitude_ = longitude;
	}

	private GeoCoord(Parcel in) {
		this.latitude_  = in.readDouble();
		this.longitude_ = in.readDouble();
	}

	public GeoCoord(JSONArray coord) throws JSONException {
		// The JSON array holds longitude first, so index 1 is latitude and index 0 is longitude;
		// e.g. [116.4, 39.9] gives latitude 39.9 and longitude 116.4. A missing or non-numeric
		// entry throws JSONException.
		this(coord.getDouble(1),coord.getDouble(0));
	}

	public GeoCoord(GeoCoord c) {
		this.latitude_ = c.latitude_;
		this.longitude_ = c.longitude_;
	}
	/**
	 * Gets the <i>latitude_</i> of the <i>GeoCoord</i>.
	 * @return The latitude_ of the geocoord.
	 */
	public double getLatitude() {
		return latitude_;
	}

	/**
	 * Gets the <i>longitude_</i> of the <i>GeoCoord</i>.
	 * @return The longitude_ of the geocoord.
	 */
	public double getLongitude() {
		return longitude_;
	}

	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append(this.longitude_);
		// The hemisphere letter comes only from the sign, so zero counts as east or north, and the
		// minus sign is kept; e.g. longitude -0.12 and latitude 51.5 print "-0.12w,51.5n".
		buff.append( (this.longitude_ < 0) ? "w" : "e");
		buff.append(",");
		buff.append( this.latitude_);
		buff.append((this.latitude_ < 0) ? "s" : "n");
		return buff.toString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// This order must match the Parcel constructor, which reads latitude first.
		out.writeDouble(this.latitude_);
		out.writeDouble(this.longitude_);
	}

	public static final Parcelable.Creator<GeoCoord> CREATOR
	= new Parcelable.Creator<GeoCoord>() {

	    public GeoCoord createFromParcel(Parcel in) {
	    	return new GeoCoord(in);
	    }

	    public GeoCoord[] newArray(int size) {
	    	return new GeoCoord[size];
	    }

	};
	}
