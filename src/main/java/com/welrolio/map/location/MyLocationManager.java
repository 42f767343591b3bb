/*
 * Singleton registry that maps "gps" to MyGPSProvider and "network" to MyCellIDProvider, and
 * serves LocationManager-style queries and requests by looking up a provider by name and
 * delegating to it. Unknown names give null or false, or are ignored. Provider lists are built
 * fresh on each call, so callers can change them freely.
 */
package com.welrolio.map.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLocationManager {
	
	public static String GPS_PROVIDER = "gps";
	public static String NETWORK_PROVIDER = "network";
	public static String KEY_PROXIMITY_ENTERING = "entering";
	public static String KEY_LOCATION_CHANGED = "location";
	public static String KEY_PROVIDER_ENABLED = "providerEnabled";
	public static String KEY_STATUS_CHANGED = "status";
	
	
	
	static MyLocationManager instance = null;
	
	public static MyLocationManager getInstance(Context ctx){
		// The context from the first call builds both providers, and contexts passed in later
		// calls are ignored.
		if (instance == null) instance = new MyLocationManager(ctx);
		return instance;
	}
	
	private Map<String, MyLocationProvider> providers;
	
	private MyLocationManager(Context ctx){
		providers = new HashMap<String, MyLocationProvider>();
		 providers.put(GPS_PROVIDER, new MyGPSProvider(ctx));
		 providers.put(NETWORK_PROVIDER, new MyCellIDProvider(ctx));
	}
		
	public List<String> getAllProviders(){
		return new ArrayList<String>(providers.keySet());
	}
	
	public String getBestProvider(Criteria criteria, boolean enabledOnly){
		List<String> prov = this.getProviders(criteria, enabledOnly);
		// Network is returned whenever gps is missing, even if network did not pass the filter:
		// with enabledOnly true and gps disabled, the result is "network" even for a Criteria
		// needing altitude.
		if (prov.contains(GPS_PROVIDER)) return GPS_PROVIDER;
		else return NETWORK_PROVIDER;
	}

	public Location getLastKnownLocation(String provider){
		MyLocationProvider p = providers.get(provider);
		return (p == null) ? null : p.getLastKnownLocation();
	}
	
	public MyLocationProvider getProvider(String name){
		return providers.get(name);
	}

	public List<String> getProviders(Criteria criteria, boolean enabledOnly){
		ArrayList<String> result = new ArrayList<String>();
		// HashMap gives no fixed key order, so the order of names in the result is unspecified.
		for (String key: providers.keySet()){
			MyLocationProvider p = providers.get(key);
			// The enabled check runs first, so meetsCriteria is called only on providers that pass
			// it.
			if (enabledOnly && !p.isEnabled()) continue;
			if (p.meetsCriteria(criteria)) result.add(key);
		}
		return result;
	}

	public List<String> getProviders(boolean enabledOnly) {
		if (enabledOnly){
			ArrayList<String> result = new ArrayList<String>();
			for (String key: providers.keySet()){
				MyLocationProvider p = providers.get(key);
				if (p.isEnabled()) result.add(key);
			}

			return result;
		}
		else{
			return new ArrayList<String>(providers.keySet());
		}
	}
	
	public boolean isProviderEnabled(String provider){
		MyLocationProvider p = providers.get(provider);
		return (p == null) ? false : p.isEnabled();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener){
		MyLocationProvider p = providers.get(provider);
		if (p != null) p.requestLocationUpdates(minTime, minDistance, listener);
	}

	public void removeUpdates(LocationListener listener){
		// The listener is passed to every provider, since it may be registered with either, and
		// each provider handles a listener it never saw.
		for (String key: providers.keySet()){
			MyLocationProvider p = providers.get(key);
			p.removeUpdates(listener);
		}
	}
	


}
