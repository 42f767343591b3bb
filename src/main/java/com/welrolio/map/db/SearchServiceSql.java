/*
 * Keeps a history of searched places in the search table, keyed by longitude and latitude. save
 * adds a place stamped with the current time, and queryUse reports whether a coordinate is already
 * stored. query lists all places newest first, and delete removes one place by its coordinate.
 * Each method opens a connection from the SearchSqlite helper and closes it when done.
 */
package com.welrolio.map.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrolio.map.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SearchServiceSql {

	private SearchSqlite openHelper;

	protected final SimpleDateFormat DATE_FORMAT_ISO8601 = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS");
	private final static String TBL_NAME = "search";
	private static final String longitude = "longitude";
	private static final String latitude = "latitude";
	private static final String date = "date";
	private static final String AND = " AND ";
	private static final String SQL_ARG = "=?";
	/**
	 * Expands to longitude=? AND latitude=?, so callers pass the longitude first.
	 */
	private final static String COORDINATE_WHERE = longitude + SQL_ARG + AND
			+ latitude + SQL_ARG;

	public SearchServiceSql(Context context) {

		openHelper = new SearchSqlite(context);

	}

	// 查询是否存在
	public boolean queryUse(double longitudeStr, double latitudeStr) {
		// Found means a stored place has exactly these coordinates; an exception is printed and
		// reported as not found.
		String[] args = { String.valueOf(longitudeStr),
				String.valueOf(latitudeStr) };
		boolean found = false;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openHelper.getReadableDatabase();
			c = db.rawQuery("select * from " + TBL_NAME + " WHERE "
					+ COORDINATE_WHERE, args);
			int numRows = c.getCount();
			if (numRows > 0) {
				found = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return found;
	}

	// 获取当前日期
	private String getNowAsIso8601() {
		return DATE_FORMAT_ISO8601.format(new Date(System.currentTimeMillis()));
	}

	// 保存
	public void save(String title, String address, String phone,
			double latitudeStr, double longitudeStr) {
		SQLiteDatabase db = null;
			try {
				db = openHelper.getWritableDatabase();
				// The value order, latitude before longitude, must follow the column list. Saving
				// a coordinate that is already stored breaks the primary key, so execSQL throws,
				// the error is printed and the older entry keeps its date.
				db.execSQL(
						"insert into "
								+ TBL_NAME
								+ " (title, address, phone, latitude, longitude,date) values(?,?,?,?,?,?)",
						new Object[] { title, address, phone, latitudeStr,
								longitudeStr, getNowAsIso8601() });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
	}

	// 取出数据
	public ArrayList<HashMap<String, Object>> query() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<HashMap<String, Object>> pois_map_ = new ArrayList<HashMap<String, Object>>();
		try {
			db = openHelper.getReadableDatabase();
			// Newest first relies on the fixed-width date text written by save.
			String sql = "select * from " + TBL_NAME + " ORDER BY date desc";
			cursor = db.rawQuery(sql, null);
			int num_title = cursor.getColumnIndex("title");
			int num_address = cursor.getColumnIndex("address");
			int num_phone = cursor.getColumnIndex("phone");
			int num_latitude = cursor.getColumnIndex("latitude");
			int num_longitude = cursor.getColumnIndex("longitude");
			int numRows = cursor.getCount();
			cursor.moveToFirst();
			for (int j = 0; j < numRows; ++j) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Every entry gets the same marker image.
				map.put("ItemImage", R.drawable.biaoji);
				// title,address,phone
				map.put("title", cursor.getString(num_title));
				map.put("address", cursor.getString(num_address));
				map.put("phone", cursor.getString(num_phone));
				map.put("latitude", cursor.getDouble(num_latitude));
				map.put("longitude", cursor.getDouble(num_longitude));
				pois_map_.add(map);
				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return pois_map_;
	}

	// 删除数据
	public void delete(double longitudeStr, double latitudeStr) {
		String[] args = { String.valueOf(longitudeStr),
				String.valueOf(latitudeStr) };
		String del = "delete from " + TBL_NAME + " where " + COORDINATE_WHERE;
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// An SQL failure here is not caught and reaches the caller.
		db.execSQL(del, args);
		db.close();
	}

}
