package com.welrolio.map.util.constants;

/**
 * The GPS preference window shared by LocationUtils and NetworkLocationIgnorer.
 */
public interface UtilConstants {
	/**
	 * Time in ms to prefer a geolocation bases on GPS.
	 * After that time, a network location may be preferred when it is newer.
	 */
	public static final long GPS_WAIT_TIME = 1000 * 20; // 20 seconds
}
