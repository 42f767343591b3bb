/*
 * Collects an in-memory list of recorded track points. Each point is stamped with the current
 * system time and a satellite count when it is added. Both add overloads append to the same list.
 * The getter returns that live list rather than a copy, so callers see later additions.
 */
package com.welrolio.map.contributor;

import android.location.Location;

import org.osmdroid.contributor.util.RecordedGeoPoint;
import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class RouteRecorder {
	// ===========================================================
	// Fields
	// ===========================================================

	protected final ArrayList<RecordedGeoPoint> mRecords = new ArrayList<RecordedGeoPoint>();

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public ArrayList<RecordedGeoPoint> getRecordedGeoPoints() {
		return this.mRecords;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	public void add(final Location aLocation, final int aNumSatellites){
		// Degrees are scaled to microdegrees and truncated toward zero by the int cast, e.g.
		// latitude 52.5200007 becomes 52520000.
		this.mRecords.add(new RecordedGeoPoint((int)(aLocation.getLatitude() * 1E6), (int)(aLocation.getLongitude() * 1E6), System.currentTimeMillis(), aNumSatellites));
	}
	
	public void add(final GeoPoint aGeoPoint, final int aNumSatellites){
		// GeoPoint already holds microdegrees, so its E6 values pass through unchanged.
		this.mRecords.add(new RecordedGeoPoint(aGeoPoint.getLatitudeE6(), aGeoPoint.getLongitudeE6(), System.currentTimeMillis(), aNumSatellites));
	}
}
