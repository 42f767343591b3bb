/*
 * Earth sizes in metres and unit conversion factors, shared by the classes that implement this
 * interface.
 */
package com.welrolio.map.util.constants;

public interface GeoConstants {

	public final static int EQUATORCIRCUMFENCE = 40075016;

	public final static int RADIUS_EARTH_METERS = 6378137;

	public final static double METERS_PER_STATUTE_MILE = 1609.344;

	public final static double FEET_PER_METER = 3.2808399;

	public final static double METERS_PER_NAUTICAL_MILE = 1852;


}
