/*
 * Picks the better of the last known GPS and network fixes.
 */
package com.welrolio.map.util;

import android.location.Location;
import android.location.LocationManager;

import com.welrolio.map.util.constants.UtilConstants;

public class LocationUtils implements UtilConstants{

	private LocationUtils(){

	}

	public static Location getLastKnownLocation(final LocationManager pLocationManager){
		final Location gpsLocation = pLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		final Location networkLocation = pLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// If both are null the result is null. Otherwise GPS wins unless the network fix is more
		// than GPS_WAIT_TIME newer: with GPS at 100000 ms, a network fix at 115000 ms keeps GPS,
		// while one at 125000 ms wins.
		if (gpsLocation == null)
			return networkLocation;
		else if (networkLocation == null)
			return gpsLocation;
		else if (networkLocation.getTime() > gpsLocation.getTime() + GPS_WAIT_TIME)
			return networkLocation;
		else
			return gpsLocation;
	}

}
