package com.welrolio.map.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GPS provider. Short intervals go straight to LocationManager. Longer ones use a repeating timer
 * task that turns GPS on only for a single fix each time.
 */
public class MyGPSProvider implements MyLocationProvider {
    private static final long MIN_DELAY_TO_KEEP_GPS_ON = 180000; //if it needs to be updated rarer than 3 minutes, switch GPS on only for each poll
    private static final String TAG = "MyGPSProvider";

    private LocationManager lm;
    private Timer timer;
    private boolean enabled = true;
    private Map<LocationListener, LocationPollTask> polledTasks;
    
	private Context ctx;


    public MyGPSProvider(Context ctx) {
        this.ctx = ctx;
        timer = new Timer();
        polledTasks = new HashMap<LocationListener, MyGPSProvider.LocationPollTask>();
        lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

	@Override
    public Location getLastKnownLocation() {
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

	@Override
    public boolean isEnabled() {
        // Enabled only when both the local flag and the system GPS provider are on.
        return (!enabled) ? false : lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

	@Override
    public boolean meetsCriteria(Criteria criteria) {
        return lm.getProvider(LocationManager.GPS_PROVIDER).meetsCriteria(criteria);
    }

	@Override
    public void removeUpdates(LocationListener listener) {
        LocationPollTask task = polledTasks.get(listener);
        if (task != null) {
            task.cancel();
            polledTasks.remove(listener);
        }
        // Also unregisters from LocationManager, which covers listeners registered through the
        // short-interval branch.
        lm.removeUpdates(listener);
    }

	
	@Override
    public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener) {
        if (minTime > MIN_DELAY_TO_KEEP_GPS_ON) {
            log("delay is too big. I'll switch GPS on and off each time");
            // Cancels any earlier poll for the same listener, so each listener has at most one
            // pending task.
            LocationPollTask task = polledTasks.get(listener);
            if (task != null) {
                task.cancel();
                polledTasks.remove(listener);
            }

            task = new LocationPollTask(listener);
            polledTasks.put(listener, task);
            // The task repeats: with 300000 ms, a fix is requested every 5 minutes.
            timer.schedule(task, minTime, minTime);
        } else {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener);
        }
    }

    private void log(String msg) {
        Log.v(TAG, msg);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private class LocationPollTask extends TimerTask {
        private LocationListener listener;
        public LocationPollTask(LocationListener listener) {
            this.listener = listener;
        }
        @Override
        public void run() {
            // one-shot listener: forwards the first fix and switches GPS off again. The timer thread
            // has no looper, so its callbacks run on the main looper.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0, new LocationListener() {
                public void onStatusChanged(String provider, int status, Bundle extras) { }

                public void onProviderEnabled(String provider) { }

                public void onProviderDisabled(String provider) { }

                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                    lm.removeUpdates(this);
                }
            }, Looper.getMainLooper());
            log("Location poll task is being run. Enabling GPS");
        }
    }
    
}
