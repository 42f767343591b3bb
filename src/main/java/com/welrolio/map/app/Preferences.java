/*
 * Holds the shared preferences name and the server URLs that MapHttpApiV1 reads on each call. The
 * URLs are mutable statics, so reassigning one redirects later requests.
 */
package com.welrolio.map.app;

public class Preferences {

    /**
     * WelroLioMap.FOURSQUARE_API_DOMAIN reuses this string.
     */
    public static final String PREFS_NAME = "com.welrolio.check";
	
	public static String url_feedback = "http://go.client.example/index.php/feedback/";
	
	public static String software_update = "http://go.client.example/index.php/version/index";
	
	public static String strUrl = "http://map.client.example/iPhone.php/MapSearch";
	
	public static String advertiSements = "http://go.client.example/index.php/Seven/advert";
}
