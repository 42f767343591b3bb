/*
 * Filters out non-GPS fixes that arrive within GPS_WAIT_TIME of the latest GPS fix. GPS fixes are
 * never ignored and restart the window.
 */
package com.welrolio.map.util;

import android.location.LocationManager;

import com.welrolio.map.util.constants.UtilConstants;

public class NetworkLocationIgnorer implements UtilConstants{
	private long mLastGps = 0;

	public boolean shouldIgnore(final String pProvider, final long pTime){
		if (LocationManager.GPS_PROVIDER.equals(pProvider))
			mLastGps = pTime;
		else
			if (pTime < mLastGps + GPS_WAIT_TIME)
				return true;
		return false;
	}
}
