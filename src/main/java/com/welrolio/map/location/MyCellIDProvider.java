package com.welrolio.map.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.util.Log;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Location provider built on CellID lookups. It polls on a timer, never more often than every 30
 * seconds.
 */
public class MyCellIDProvider implements MyLocationProvider {

    private static final long MIN_DELAY = 30000; //30 sec
    private static final String TAG = "MyCellProvider";

    private boolean enabled = true;
    private Location lastLocation;
    private LinkedList<LocationListener> listeners;
	private Context ctx;
	private Timer timer;
	
	
    public MyCellIDProvider(Context sourceCtx) {
    	this.ctx = sourceCtx;
    	timer = new Timer();
    	listeners = new LinkedList<LocationListener>();
	}

	@Override
    public Location getLastKnownLocation() {
        return lastLocation;
    }

	@Override
    public boolean isEnabled() {
        return enabled;
    }
	@Override
    public boolean meetsCriteria(Criteria criteria) {
        // cell-based positions carry no altitude or speed and only coarse accuracy
        if (criteria.isAltitudeRequired()) {
            return false;
        }
        if (criteria.isSpeedRequired()) {
            return false;
        }
        // ACCURACY_FINE (1) and NO_REQUIREMENT (0) both fall below ACCURACY_COARSE (2), so both
        // are rejected here.
        if (criteria.getAccuracy() < Criteria.ACCURACY_COARSE) {
            return false;
        }
        // Past the earlier checks, the result depends only on whether cost is allowed.
        return criteria.isCostAllowed();
    }

	@Override
    public void removeUpdates(LocationListener listener) {
        if (listeners.remove(listener)) {
            Log.v(TAG, "listener was removed");
        } else {
            Log.v(TAG, "listener was not removed");
        }

    }

	@Override
    public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener) {
        listeners.addLast(listener);
        // Short intervals are raised to the floor. A request of 5000 ms polls every 30000 ms.
        if (minTime < MIN_DELAY) minTime = MIN_DELAY; 
        
        // Every call schedules one more repeating task, and its first run starts immediately.
        timer.schedule(new MyCellIDTask(), 0, minTime);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public class MyCellIDTask extends TimerTask{
		@Override
		public void run() {
			CellID cid = new CellID(ctx);
			Location loc = cid.getLocation();
			// Keeps a copy of the fix for getLastKnownLocation. This runs on the timer thread.
			lastLocation = new Location(loc);
			//call proper listener with this location
			if (!listeners.isEmpty()) {
				// Only the most recently added listener receives the fix.
				listeners.getLast().onLocationChanged(loc);
			}
		}
    }

}
