package com.welrolio.map.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;

/**
 * Contract shared by the GPS and cell providers. It covers reporting state and the last fix,
 * checking a Criteria, toggling the enabled flag, and starting or stopping periodic updates for a
 * LocationListener.
 */
public interface MyLocationProvider {

	public Location getLastKnownLocation();

	public boolean isEnabled();
	
	/**
	 * Enables or disables this provider.
	 * @param enabled
	 */
	public void setEnabled(boolean enabled);

	public boolean meetsCriteria(Criteria criteria);

	public void removeUpdates(LocationListener listener);

	public void requestLocationUpdates(long minTime, float minDistance,
			LocationListener listener);

}
