/*
 * Parses a route JSON string into a flat list of integer points in microdegrees. The list holds
 * the "from" location first, then each coordinate pair of each segment in order, then the "to"
 * location. The driving and bus methods share this logic and differ only in the array name and the
 * per-segment key. Both append to the same list, so two calls on one instance concatenate routes.
 * A JSONException stops parsing and is only printed, leaving the points added before it. A
 * NumberFormatException from parseDouble is not caught here.
 */
package com.welrolio.map.data;

import android.graphics.Point;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ListBusDrice {
	/**
	 * Each Point stores latitude in x and longitude in y, both in microdegrees.
	 */
	private ArrayList<Point> points = new ArrayList<Point>();
	// 路径
	public void setDrivePoint(String s) {
		try {
			JSONObject o = new JSONObject(new JSONTokener(
					s));
			JSONArray steps = o.getJSONArray("segmengList");
			/* 手机的起点跟推荐线路的第一个path起点相同，把起点加入path *** */
			String from_latitude = o.getJSONObject("from").getString(
					"latitude");
			String from_longitude = o.getJSONObject("from").getString(
					"longitude");
			GeoPoint pointFrom = new GeoPoint(Double.parseDouble(from_latitude),
					Double.parseDouble(from_longitude));
			// The origin goes in before any segment so the path starts at the requested start
			// point.
			points.add(new Point(pointFrom.getLatitudeE6(), pointFrom
					.getLongitudeE6()));
			for (int i = 0; i < steps.length(); i++) {
				String coor = steps.getJSONObject(i).getString("coor");
				// The string is a flat comma list alternating longitude and latitude; e.g.
				// "116.40,39.91,116.41,39.92" yields the points (39.91, 116.40) and (39.92,
				// 116.41). With an odd count of values, j + 1 passes the end and throws
				// ArrayIndexOutOfBoundsException, which propagates.
				String[] arrayStrings = coor.split(",");
				int l = arrayStrings.length;
				for (int j = 0; j < l; j += 2) {
					GeoPoint point = new GeoPoint(Double
							.parseDouble(arrayStrings[j + 1]), Double
							.parseDouble(arrayStrings[j]));
					points.add(new Point(point.getLatitudeE6(), point
							.getLongitudeE6()));
				}
			}
			/* 手机的终点跟推荐线路的最后一个path终点相同，把终点加入path*** */
			String to_latitude = o.getJSONObject("to").getString("latitude");
			String to_longitude = o.getJSONObject("to").getString("longitude");
			GeoPoint pointTo = new GeoPoint(Double.parseDouble(to_latitude),
					Double.parseDouble(to_longitude));
			points.add(new Point(pointTo.getLatitudeE6(), pointTo
					.getLongitudeE6()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Point> getPoints() {
		return points;
	}

	// 公交
	public void setBusPoint(String s) {
		try {
			JSONObject o = new JSONObject(new JSONTokener(
					s));
			JSONArray steps = o.getJSONArray("segmentList");
			/* 手机的起点跟推荐线路的第一个path起点相同，把起点加入path *** */
			String from_latitude = o.getJSONObject("from").getString(
					"latitude");
			String from_longitude = o.getJSONObject("from").getString(
					"longitude");
			GeoPoint pointFrom = new GeoPoint(Double.parseDouble(from_latitude),
					Double.parseDouble(from_longitude));
			points.add(new Point(pointFrom.getLatitudeE6(), pointFrom
					.getLongitudeE6()));
			for (int i = 0; i < steps.length(); i++) {
				String str_coordinateList = steps.getJSONObject(i).getString("coordinateList");
				// This uses the same alternating longitude, latitude layout as setDrivePoint, read
				// two values at a time.
				String[] arrayStrings = str_coordinateList.split(",");
				int l = arrayStrings.length;
				for (int j = 0; j < l; j += 2) {
					GeoPoint point = new GeoPoint(Double
							.parseDouble(arrayStrings[j + 1]), Double
							.parseDouble(arrayStrings[j]));
					points.add(new Point(point.getLatitudeE6(), point
							.getLongitudeE6()));
				}
			}
			/* 手机的终点跟推荐线路的最后一个path终点相同，把终点加入path*** */
			String to_latitude = o.getJSONObject("to").getString("latitude");
			String to_longitude = o.getJSONObject("to").getString("longitude");
			GeoPoint pointTo = new GeoPoint(Double.parseDouble(to_latitude),
					Double.parseDouble(to_longitude));
			points.add(new Point(pointTo.getLatitudeE6(), pointTo
					.getLongitudeE6()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
