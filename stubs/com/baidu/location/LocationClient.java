package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's client (not served), with the members the app calls.
 * getLocation() answers from the device's own last fix (Android's LocationManager) in the SDK's
 * JSON form: result code "161" with the point (x = longitude, y = latitude), or "62" when the
 * device has no fix. start()/stop() follow the device's location updates and tell each
 * LocationChangedListener.
 */
public class LocationClient {

	public static final String FIX = "161";
	public static final String NO_FIX = "62";

	private final LocationManager mLocationManager;
	private final List<ReceiveListener> mReceiveListeners = new CopyOnWriteArrayList<ReceiveListener>();
	private final List<LocationChangedListener> mChangedListeners = new CopyOnWriteArrayList<LocationChangedListener>();
	private boolean mGps;
	private int mTimeSpan = 1000;
	private String mProdName;
	private String mAddrType;
	private String mCoorType;
	private boolean mStarted;

	private final LocationListener mUpdates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationChangedListener l : mChangedListeners) {
				l.onLocationChanged();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void openGPS() {
		mGps = true;
	}

	public void closeGPS() {
		mGps = false;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	public void setTimeSpan(int timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void addRecerveListener(ReceiveListener listener) {
		mReceiveListeners.add(listener);
	}

	public void addLocationChangedlistener(LocationChangedListener listener) {
		mChangedListeners.add(listener);
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (String provider : providers()) {
			mLocationManager.requestLocationUpdates(provider, mTimeSpan, 0, mUpdates,
					Looper.getMainLooper());
		}
	}

	public void stop() {
		if (mStarted) {
			mStarted = false;
			mLocationManager.removeUpdates(mUpdates);
		}
	}

	/**
	 * Answers every ReceiveListener with the newest fix that the device holds, and returns the
	 * same answer.
	 */
	public String getLocation() {
		Location best = null;
		for (String provider : providers()) {
			Location l = mLocationManager.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		String answer;
		if (best == null) {
			answer = "{\"result\":{\"error\":\"" + NO_FIX + "\"},\"content\":{}}";
		} else {
			answer = String.format(Locale.US,
					"{\"result\":{\"error\":\"%s\"},\"content\":{\"point\":{\"x\":\"%f\",\"y\":\"%f\"},\"radius\":\"%f\"}}",
					FIX, best.getLongitude(), best.getLatitude(), best.getAccuracy());
		}
		for (ReceiveListener l : mReceiveListeners) {
			l.onReceive(answer);
		}
		return answer;
	}

	private List<String> providers() {
		List<String> providers = mLocationManager.getProviders(true);
		if (!mGps) {
			providers.remove(LocationManager.GPS_PROVIDER);
		}
		return providers;
	}
}
