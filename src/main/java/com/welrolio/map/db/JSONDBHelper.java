/*
 * Stores computed routes in a local SQLite table, one row per start point, end point, route name
 * and travel mode, together with the route's JSON text, summary and save time. addOrUpdate fills
 * the shared JsonDirection and tries updateRoute on that six-column key, falling back to
 * insertInfo when nothing matched. queryUse checks the same key, and the del overloads remove rows
 * by key, by description or all at once. query reads every row newest first into maps for a list
 * view. Most methods that open a connection close it in a finally block.
 */
package com.welrolio.map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrolio.map.R;
import com.welrolio.map.setting.JsonDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class JSONDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "direction.db";
	private static final String TBL_NAME = "josndirection";
	private static final String type = "type";
	private static final String description = "DESCRIPTION";
	private static final String StartName = "StartName";
	private static final String EndName = "EndName";
	private static final String from_longitude = "from_longitude";
	private static final String from_latitude = "from_latitude";
	private static final String to_longitude = "to_longitude";
	private static final String to_latitude = "to_latitude";
	private static final String summaryHtml = "summaryHtml";
	private static final String cityName = "cityName";
	private static final String strBusName = "strBusName";
	private static final String JOSN = "JOSN";
	private static final String date = "date";
	private static final String AND = " AND ";
	private static final String SQL_ARG = "=?";
	/**
	 * The primary key is the same six columns that ROUTE_WHERE matches, so a route between two
	 * points under one name and mode is stored once, and inserting it again conflicts instead of
	 * adding a row.
	 */
	private static final String CREATE_TBL = " create table " + TBL_NAME
			+ "(" + type + " TEXT NOT NULL," + description + " text, "
			+ StartName + " text NOT NULL, " + EndName + " text NOT NULL,"
			+ from_longitude + " DOUBLE NOT NULL," + from_latitude
			+ " DOUBLE NOT NULL," + to_longitude + " DOUBLE NOT NULL,"
			+ to_latitude + " DOUBLE NOT NULL," + summaryHtml + " text,"
			+ cityName + " text," + strBusName + " text," + JOSN
			+ " text NOT NULL," + date + " DATE NOT NULL, PRIMARY KEY("
			+ from_longitude + "," + from_latitude + "," + to_longitude + ","
			+ to_latitude + "," + strBusName + "," + type + "))";
	/**
	 * Expands to from_longitude=? AND from_latitude=? AND to_longitude=? AND to_latitude=? AND
	 * strBusName=? AND type=?, so every argument array used with it needs six values in exactly
	 * this order. Coordinates arrive as text such as "116.4", and the DOUBLE columns' numeric
	 * affinity makes SQLite compare them as numbers.
	 */
	private final static String ROUTE_WHERE = from_longitude + SQL_ARG
			+ AND + from_latitude + SQL_ARG + AND + to_longitude + SQL_ARG
			+ AND + to_latitude + SQL_ARG + AND + strBusName + SQL_ARG + AND
			+ type + SQL_ARG;
	/**
	 * Set only by onCreate; the other methods use their own local connections.
	 */
	private SQLiteDatabase db;

	/**
	 * This one instance is overwritten by every addOrUpdate call, so those calls must not
	 * overlap.
	 */
	private JsonDirection jsonDirection = new JsonDirection();

	/**
	 * Version 2: opening a database created with version 1 runs onUpgrade.
	 */
	public JSONDBHelper(Context context) {
		super(context, DB_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	/**
	 * Adds a row from caller-built values keyed by the column names above; SQLiteDatabase.insert
	 * returns -1 on a NOT NULL or key conflict, and that result is not used here.
	 */
	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TBL_NAME, null, values);
		db.close();
	}

	/**
	 * Fixed-width fields make this text sort in time order, which ORDER BY date desc in query
	 * depends on.
	 */
	protected final SimpleDateFormat DATE_FORMAT_ISO8601 = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS");
	private String getNowAsIso8601() {
		return DATE_FORMAT_ISO8601.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Returns one map per stored route, newest save first, with keys from, to, strBusName,
	 * summary, cityName, directiontype, direction, JOSN and the four coordinates as Double. An
	 * empty table or an exception gives the rows collected so far, possibly an empty list, never
	 * null.
	 */
	public ArrayList<HashMap<String, Object>> query() {

		Cursor cursor = null;
		SQLiteDatabase db = null;
		ArrayList<HashMap<String, Object>> directions_map_ = new ArrayList<HashMap<String, Object>>();
		try {
			db = this.getReadableDatabase();
			String sql = "select * from " + TBL_NAME + " ORDER BY date desc";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {

				int numRows = cursor.getCount();
				cursor.moveToFirst();
				for (int j = 0; j < numRows; ++j) {

					HashMap<String, Object> map = new HashMap<String, Object>();

					int num_DIRECTIONTYPE = cursor.getColumnIndex(type);
					int num_DESCRIPTION = cursor.getColumnIndex(description);
					int from_num_address = cursor.getColumnIndex(StartName);
					int to_num_address = cursor.getColumnIndex(EndName);

					int from_num_Longitude = cursor
							.getColumnIndex(from_longitude);
					int from_num_Latitude = cursor.getColumnIndex(from_latitude);
					int to_num_Longitude = cursor.getColumnIndex(to_longitude);
					int to_num_Latitude = cursor.getColumnIndex(to_latitude);

					int num_summaryHtml = cursor.getColumnIndex(summaryHtml);
					int num_cityName = cursor.getColumnIndex(cityName);
					int num_strBusName = cursor.getColumnIndex(strBusName);
					int num_JOSN = cursor.getColumnIndex(JOSN);

					// 路线
					String directionType = cursor
							.getString(num_DIRECTIONTYPE);
					String direction = cursor.getString(num_DESCRIPTION);

					String from_address = cursor.getString(from_num_address);
					String to_address = cursor.getString(to_num_address);
					
					double from_Longitude = cursor
							.getDouble(from_num_Longitude);
					double from_Latitude = cursor.getDouble(from_num_Latitude);
					double to_Longitude = cursor.getDouble(to_num_Longitude);
					double to_Latitude = cursor.getDouble(to_num_Latitude);

					// 路线描述
					String summaryHtml = cursor.getString(num_summaryHtml);
					String cityName = cursor.getString(num_cityName);
					String strBusName = cursor.getString(num_strBusName);
					String json = cursor.getString(num_JOSN);

					// Only the types BR and R get an ItemImage; any other type leaves that key
					// out.
					if ("BR".equals(directionType)) {
						map.put("ItemImage", R.drawable.gongjiao);
					} else if ("R".equals(directionType)) {
						map.put("ItemImage", R.drawable.qiche);
					}
					map.put("from", from_address);
					map.put("to", to_address);
					
					// Every branch stores the value read from the column, so the map's strBusName
					// always equals the stored name.
					if("最短时间".equals(strBusName)&&"R".equals(directionType)){
						map.put("strBusName", "最短时间");
					}else if("少走高速".equals(strBusName)&&"R".equals(directionType)){
						map.put("strBusName", "少走高速");
					}else if("最短距离".equals(strBusName)&&"R".equals(directionType)){
						map.put("strBusName", "最短距离");
					}else{
						map.put("strBusName", strBusName);
					}
					map.put("summary", summaryHtml);
					map.put("cityName", cityName);
					map.put("directiontype", directionType);
					map.put("direction", direction);
					map.put("from_Longitude", from_Longitude);
					map.put("from_Latitude", from_Latitude);
					map.put("to_Longitude", to_Longitude);
					map.put("to_Latitude", to_Latitude);
					map.put("JOSN", json);
					directions_map_.add(map);

					cursor.moveToNext();
				}

			}
		} catch (Exception e) {
			// Reading stops at the first failure, and rows already added stay in the returned
			// list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return directions_map_;
	}

	// 根据起点终点与交通方式来删除
	public void del(String direction, String strBusName, String type) {

		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			// Matches on the description text built by addOrUpdate, such as from:116.4,39.9
			// to:121.5,31.2, not on the stored coordinates; String.valueOf turns a null argument
			// into the text null.
			db.delete("josndirection", "(DESCRIPTION=? and strBusName=? and type=?)", new String[] { String.valueOf(direction),String.valueOf(strBusName),
					String.valueOf(type)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 根据起点终点与交通方式来删除
	public void del(double from_longitude, double from_latitude,
			double to_longitude, double to_latitude, String strBusName,
			String type) {

		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			 String[] args = {String.valueOf(from_longitude), String.valueOf(from_latitude), String.valueOf(to_longitude), String.valueOf(to_latitude), String.valueOf(strBusName),String.valueOf(type)};
			// Removes at most one row because these six values form the primary key; the
			// coordinates must be the same doubles that were saved.
			db.delete("josndirection", ROUTE_WHERE, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * True when a row already has this key; name and transMode fill the strBusName and type places
	 * of ROUTE_WHERE. An exception is printed and reported as not found.
	 */
	public boolean queryUse(double from_longitude, double from_latitude,double to_longitude, double to_latitude,
			String name,String transMode) {

		String[] args = { String.valueOf(from_longitude), String.valueOf(from_latitude),
				String.valueOf(to_longitude), String.valueOf(to_latitude),
				String.valueOf(name),String.valueOf(transMode) };
		boolean found = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			String sql = "select * from " + TBL_NAME + " WHERE "
					+ ROUTE_WHERE;
			cursor = db.rawQuery(sql, args);
			int numRows = cursor.getCount();
			if (numRows > 0) {
				found = true;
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
		return found;
	}

	public boolean updateRoute(JsonDirection jsonDirection) {
		String from_longitudeStr = jsonDirection.getFrom_longitude() + "";
		String from_latitudeStr = jsonDirection.getFrom_latitude() + "";
		String to_longitudeStr = jsonDirection.getTo_longitude() + "";
		String to_latitudeStr = jsonDirection.getTo_latitude() + "";
		// Concatenating with an empty string turns a null name or mode into the text null, so such
		// a key matches only rows that stored that text.
		String strBusNameStr = jsonDirection.getStrBusName() + "";
		String typeStr = jsonDirection.getTransMode() + "";
		String[] args = { from_longitudeStr, from_latitudeStr, to_longitudeStr,
				to_latitudeStr, strBusNameStr, typeStr };
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Only the summary and the JSON are replaced; StartName, EndName, cityName and date keep
		// their first values, so an updated route keeps its place in query's date order.
		cv.put(summaryHtml, jsonDirection.getSummaryHtml());
		cv.put(JOSN, jsonDirection.getJson());
		// Returns false when no row has this key, which is what makes addOrUpdate insert.
		return db.update(TBL_NAME, cv, ROUTE_WHERE, args) > 0;
	}

	/**
	 * Writes every column of the route and stamps date with the current time; insert's return
	 * value is not checked, so the caller cannot tell whether the row was saved.
	 */
	public void insertInfo(JsonDirection jsonDirection) {

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(from_longitude, jsonDirection.getFrom_longitude());
			cv.put(from_latitude, jsonDirection.getFrom_latitude());
			cv.put(to_longitude, jsonDirection.getTo_longitude());
			cv.put(to_latitude, jsonDirection.getTo_latitude());
			cv.put(type, jsonDirection.getTransMode());
			cv.put(description, jsonDirection.getDescription());
			cv.put(StartName, jsonDirection.getStartName());
			cv.put(EndName, jsonDirection.getEndName());
			cv.put(summaryHtml, jsonDirection.getSummaryHtml());
			cv.put(cityName, jsonDirection.getCityName());
			cv.put(strBusName, jsonDirection.getStrBusName());
			cv.put(JOSN, jsonDirection.getJson());
			cv.put(date, getNowAsIso8601());
			db.insert(TBL_NAME, null, cv);
		} catch (Exception e) {

		} finally {
			db.close();
		}
	}

	/**
	 * Returns 0 when a row with the same coordinates, strBusName and transit_mode was updated, or
	 * 1 when a new row was inserted. Each point is passed latitude first, while the key and
	 * description put longitude first. A null directions_ throws before anything is written.
	 */
	public int addOrUpdate(String directions_, String strBusStartName,
			double latStart, double lngStart, String strBusEndName,
			double latEnd, double lngEnd, String summary, String cityName,
			String transit_mode, String strBusName) {
		int flag = 0;
		String jsonRoutes = directions_.toString();

		StringBuffer stringBuffer = new StringBuffer();
		// For lngStart 116.4, latStart 39.9, lngEnd 121.5 and latEnd 31.2 this gives
		// from:116.4,39.9 to:121.5,31.2.
		stringBuffer.append("from:").append(lngStart).append(",")
				.append(latStart).append(" to:").append(lngEnd).append(",")
				.append(latEnd);

		jsonDirection.setTransMode(transit_mode);
		jsonDirection.setDescription(stringBuffer.toString());
		jsonDirection.setStartName(strBusStartName);
		jsonDirection.setEndName(strBusEndName);
		jsonDirection.setFrom_longitude(lngStart);
		jsonDirection.setFrom_latitude(latStart);
		jsonDirection.setTo_longitude(lngEnd);
		jsonDirection.setTo_latitude(latEnd);
		jsonDirection.setSummaryHtml(summary);
		jsonDirection.setCityName(cityName);
		jsonDirection.setStrBusName(strBusName);
		jsonDirection.setJson(jsonRoutes);

		// Update is tried first so that saving a route again keeps one row per key instead of
		// conflicting on the primary key.
		if (updateRoute(jsonDirection)) {// 这里开始去更新或者添加
			flag = 0;
		} else {
			insertInfo(jsonDirection);
			flag = 1;
		}

		return flag;
	}

	/**
	 * With no where clause, every row of the table is deleted.
	 */
	public void del() {

		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			db.delete("josndirection", null, null); 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void update(String url, int finish) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "update " + TBL_NAME + " set finish=? where url=?";
		db.execSQL(sql, new Object[] { finish, url });
	}

	/**
	 * Closes only the database remembered by onCreate and does not call the base helper's close.
	 */
	@Override
	public void close() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Dropping and recreating the table discards every saved route.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
		onCreate(db);
	}
}
