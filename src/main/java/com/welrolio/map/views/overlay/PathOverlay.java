package com.welrolio.map.views.overlay;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * osmdroid's PathOverlay that also takes a whole list of points (x = latitudeE6,
 * y = longitudeE6).
 */
public class PathOverlay extends org.osmdroid.views.overlay.PathOverlay {

	public PathOverlay(final int color, final Context ctx) {
		super(color, ctx);
	}

	public void addPoint(final ArrayList<Point> points) {
		for (final Point p : points) {
			addPoint(p.x, p.y);
		}
	}
}
