package com.welrolio.map.constants;

/**
 * Marks the map screens; they read no constant from it.
 */
public interface OpenStreetMapConstants {
}
