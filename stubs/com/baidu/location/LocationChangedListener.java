package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): told when the device's position changes
 * while the client is started.
 */
public interface LocationChangedListener {
	void onLocationChanged();
}
