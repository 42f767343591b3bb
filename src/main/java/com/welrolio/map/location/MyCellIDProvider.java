/*
 * Supplies locations by polling on one shared Timer: each requestLocationUpdates call adds the
 * listener and schedules a repeating task that asks a new CellID, built from the stored context,
 * for a Location. Each run stores a copy in lastLocation, which getLastKnownLocation returns, and
 * then passes the fix to that task's listener. removeUpdates cancels the listener's task and drops
 * it from the list. The enabled flag only affects what isEnabled reports, since scheduling never
 * reads it.
 */
package com.welrolio.map.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyCellIDProvider implements MyLocationProvider {

    /**
     * Floor for the polling period: a request for 5000 ms is raised to 30000 ms, while 60000 ms is
     * kept as is.
     */
    private static final long MIN_DELAY = 30000; //30 sec
    private static final String TAG = "MyCellProvider";

    private boolean enabled = true;
    /**
     * Written by the timer thread and read by callers of getLastKnownLocation, so volatile lets
     * readers see the latest fix.
     */
    private volatile Location lastLocation;
    private LinkedList<LocationListener> listeners;
    private Map<LocationListener, MyCellIDTask> tasks = new HashMap<LocationListener, MyCellIDTask>();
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
        // Only ACCURACY_FINE is rejected; NO_REQUIREMENT and ACCURACY_COARSE are met.
        if (criteria.getAccuracy() == Criteria.ACCURACY_FINE) {
            return false;
        }
        // Passing the three checks is not enough: a Criteria that forbids cost is still rejected.
        return criteria.isCostAllowed();
    }

	@Override
    public void removeUpdates(LocationListener listener) {
        // Cancelling stops any later runs of the task, while removing it from the map lets the
        // same listener be registered again.
        MyCellIDTask task = tasks.remove(listener);
        if (task != null) {
            task.cancel();
        }
        // LinkedList.remove drops only the first occurrence of the listener.
        if (listeners.remove(listener)) {
            Log.v(TAG, "listener was removed");
        } else {
            Log.v(TAG, "listener was not removed");
        }

    }

	@Override
    public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener) {
        listeners.addLast(listener);
        if (minTime < MIN_DELAY) minTime = MIN_DELAY; 
        
        // Every call schedules one more repeating task for its listener, and its first run
        // starts immediately.
        MyCellIDTask task = new MyCellIDTask(listener);
        tasks.put(listener, task);
        // A delay of 0 and a period of minTime mean the first fix comes at once and later ones
        // follow every minTime ms.
        timer.schedule(task, 0, minTime);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public class MyCellIDTask extends TimerTask{
		private LocationListener listener;

		public MyCellIDTask(LocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			CellID cid = new CellID(ctx);
			Location loc = cid.getLocation();
			// The copy keeps lastLocation from changing if the listener later modifies the
			// Location it receives.
			lastLocation = new Location(loc);
			//call proper listener with this location
			listener.onLocationChanged(loc);
		}
    }

}
