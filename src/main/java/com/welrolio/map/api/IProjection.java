/*
 * Converts between screen pixels and geographic points, and scales a distance in meters to pixels
 * at the equator.
 */
package com.welrolio.map.api;

import android.graphics.Point;

import org.osmdroid.util.GeoPoint;

/**  
 *   
 * IProjection.java 坐标变换   根据象素坐标和经纬度坐标进行转换  
 *   
 */
public interface IProjection {


    GeoPoint fromPixels(int x, int y);
    float metersToEquatorPixels(final float meters);
    Point toPixels(final GeoPoint in, final Point out);

}
