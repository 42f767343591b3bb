package com.welrolio.map.events;

import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

/**
 * A class implementing {@link MapListener} which can give many free empty
 * methods to be overridden. Very handy for writing short code without define
 * the entire {@link MapListener} interface.
 * 
 */
public abstract class MapAdapter implements MapListener {

	/**
	 * Both defaults return false, so events are reported as unhandled.
	 */
	@Override
	public boolean onScroll(ScrollEvent event) {
		return false;
	}

	@Override
	public boolean onZoom(ZoomEvent event) {
		return false;
	}
}
