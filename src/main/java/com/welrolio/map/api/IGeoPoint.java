/*
 * Exposes a point's latitude and longitude as int values in E6 form.
 */
package com.welrolio.map.api;

/**  
 *   
 * IGeoPoint.java 
 * 其中定义了经纬度的获取   
 *   
 */
public interface IGeoPoint {

	int getLatitudeE6();
	int getLongitudeE6();
}
