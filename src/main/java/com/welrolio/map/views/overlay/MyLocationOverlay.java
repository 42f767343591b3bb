package com.welrolio.map.views.overlay;

import android.content.Context;
import android.location.Location;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;

/**
 * osmdroid's MyLocationOverlay, fed by the app: setLocation takes each fix from the location
 * client and setHeading turns the marker by the compass heading.
 */
public class MyLocationOverlay extends org.osmdroid.views.overlay.MyLocationOverlay {

	public MyLocationOverlay(final Context ctx, final MapView mapView,
			final ResourceProxy pResourceProxy) {
		super(ctx, mapView, pResourceProxy);
	}

	public void setLocation(final Location location) {
		onLocationChanged(location);
	}

	public void setHeading(final Float heading) {
		if (getLastFix() != null) {
			getLastFix().setBearing(heading);
			mMapView.postInvalidate();
		}
	}
}
