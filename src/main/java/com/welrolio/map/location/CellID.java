package com.welrolio.map.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The position of the cell the device is in: the network provider's last fix, or null when it
 * has none.
 */
public class CellID {

	private final LocationManager mLocationManager;

	public CellID(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLocation() {
		return mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
}
