/*
 * Chooses the parser by route type: "BR" selects bus and "R" selects driving. Any other type,
 * including null, yields an empty list. Each call replaces the shared static mPoints with the new
 * list.
 */
package com.welrolio.map.data;

import android.graphics.Point;

import java.util.ArrayList;

public class ListPint {
	public static ArrayList<Point> mPoints = new ArrayList<Point>();

	public static ArrayList<Point> getPoints(String s, String type) {
		ListBusDrice busDrice = new ListBusDrice();
		if ("BR".equals(type)) {
			busDrice.setBusPoint(s);
		} else if ("R".equals(type)) {
			busDrice.setDrivePoint(s);
		}
		mPoints = busDrice.getPoints();
		return mPoints;
	}
}
