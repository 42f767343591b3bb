/*
 * Moves and zooms a map: centring on or animating to a point, stepping or setting the zoom,
 * zooming at a pixel, or fitting spans.
 */
package com.welrolio.map.api;

public interface IMapController {

	void setCenter(IGeoPoint point);

	boolean zoomInFixing(int xPixel, int yPixel);

	void animateTo(IGeoPoint point);

	boolean zoomOutFixing(int xPixel, int yPixel);

	void zoomToSpan(int latSpanE6, int lonSpanE6);

	int setZoom(int zoomLevel);

	public boolean zoomIn();

	public boolean zoomOut();

}
