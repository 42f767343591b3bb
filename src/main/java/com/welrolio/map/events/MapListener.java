package com.welrolio.map.events;

import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;

/**
 * Listener for zooming and scrolling changes of the map.
 * 
 * <p>
 * Implementors should return true to signify that an event has been handled.
 * </p>
 * 
 */
public interface MapListener {

	/**
	 * Called when the map is scrolled.
	 * 
	 * @param event
	 *            The {@link ScrollEvent}
	 */
	boolean onScroll(ScrollEvent event);

	/**
	 * Called when the map is zoomed.
	 * 
	 * @param event
	 *            The {@link ZoomEvent}
	 */
	boolean onZoom(ZoomEvent event);
}
