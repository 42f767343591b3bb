package com.welrolio.map.events;

/**
 * Base interface for map events
 * 
 */
public interface MapEvent {
}
