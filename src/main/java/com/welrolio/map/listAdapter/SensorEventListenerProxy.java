/*
 * Registers itself with a SensorManager and forwards accuracy and reading callbacks to one
 * swappable listener. startListening registers for the default sensor of a type at a given rate,
 * stopListening unregisters and drops the listener, and callbacks arriving with no listener set
 * are ignored.
 */
package com.welrolio.map.listAdapter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorEventListenerProxy implements SensorEventListener {
	private SensorEventListener mListener = null;
	private final SensorManager mSensorManager;

	public SensorEventListenerProxy(SensorManager pSensorManager) {
		this.mSensorManager = pSensorManager;
	}

	public boolean startListening(SensorEventListener pListener,
			int pSensorType, int pRate) {
		// With no default sensor of that type, nothing is registered, the old listener is kept and
		// false is returned.
		Sensor sensor = this.mSensorManager.getDefaultSensor(pSensorType);
		boolean registered = false;
		if (sensor != null) {
			this.mListener = pListener;
			registered = this.mSensorManager.registerListener(this, sensor, pRate);
		}
		return registered;
	}

	public void stopListening() {
		// The listener is cleared before unregistering, so a late callback is dropped rather than
		// forwarded.
		this.mListener = null;
		this.mSensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor pSensor, int pAccuracy) {
		if (this.mListener != null)
			this.mListener.onAccuracyChanged(pSensor, pAccuracy);
	}

	public void onSensorChanged(SensorEvent pEvent) {
		if (this.mListener != null)
			this.mListener.onSensorChanged(pEvent);
	}
}
