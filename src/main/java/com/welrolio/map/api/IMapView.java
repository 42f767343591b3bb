/*
 * Reads a map view's centre, spans, zoom levels and projection, sets its background colour, and
 * hands out its controller.
 */
package com.welrolio.map.api;

public interface IMapView {

	 int getLongitudeSpan();
     IGeoPoint getMapCenter();
     int getLatitudeSpan();
     int getZoomLevel();
     int getMaxZoomLevel();
     IProjection getProjection();
     void setBackgroundColor(final int color);
     IMapController getController();

}
