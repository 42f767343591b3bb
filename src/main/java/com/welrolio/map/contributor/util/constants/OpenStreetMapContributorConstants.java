package com.welrolio.map.contributor.util.constants;

/**
 * Classes implementing this interface use these constants unqualified.
 */
public interface OpenStreetMapContributorConstants {
	// ===========================================================
	// Final Fields
	// ===========================================================

	public static final int NOT_SET = Integer.MIN_VALUE;
	
	/** What's the minimum number of points a track must have to be considered a suitable contribution? */
	public static final int MINGEOPOINTS_FOR_OSM_CONTRIBUTION = 100;
	/** What's the minimum diagonal size a track must have to be considered a suitable contribution? */
	public static final int MINDIAGONALMETERS_FOR_OSM_CONTRIBUTION = 300; 
	
	/** OSM-Password. <br><b>Change this!</b> */
	public static final String OSM_PASSWORD = "PUT_YOUR_PASSWORD_HERE";
	/** OSM-Username. <br><b>Change this!</b> */
	public static final String OSM_USERNAME = "PUT_YOUR_USERNAME_HERE";
	public static final String OSM_CREATOR_INFO = "AndNav - http://www.navigation.example - Android Navigation System";
}
