/*
 * Eagerly created, process-wide holder that lets separate parts of the app share the last touched
 * GeoPoint and the last Location through one instance.
 */
package com.welrolio.map.setting;

import android.location.Location;

import com.welrolio.map.constants.OpenStreetMapConstants;
import org.osmdroid.util.GeoPoint;

/**
 * SingleTon class
 * 
 */
public class MapSetting implements OpenStreetMapConstants {
	private static MapSetting mapSetting = new MapSetting();
	private Location location;
	private GeoPoint p;
	
	/**
	 * Private, so the instance returned by getMapSetting is the only one.
	 */
	private MapSetting() {
	}

	public static MapSetting getMapSetting() {
		return mapSetting;
	}
	
	public void setLatLong(GeoPoint oldTouchLocation) {
		p = oldTouchLocation;
	}
	
	public void setMyLocationOverlay(Location oldLocation) {
		location = oldLocation;
	}
	
	public GeoPoint getlatLong() {
		return p;
	}
	
	public Location getMyLocationOverlay() {
		return location;
	}
}
