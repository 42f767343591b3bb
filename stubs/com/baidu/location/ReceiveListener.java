package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): receives each answer of
 * LocationClient.getLocation() as JSON text.
 */
public interface ReceiveListener {
	void onReceive(String strData);
}
