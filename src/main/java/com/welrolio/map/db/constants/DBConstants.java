/*
 * Gathers the SQL and names for five SQLite stores: city, search, history, download progress and
 * map packs. Each section pairs a create statement with its database file name, its table name and
 * some of its column names.
 */
package com.welrolio.map.db.constants;

/**
 * 数据库常量类
 * 
 * 已添加所有表创建的字符串及数据库名、表名、版本号定义
 *
 */
public interface DBConstants {
	/**城市数据库信息**/
	static final String CREATE_TBL_CITY = " create table "
			+ "CityDB( id integer primary key autoincrement NOT NULL, name text,  code text,  other3 Integer,date DATE NOT NULL)";
	/**
	 * Interface fields are implicitly public, static and final, so those written without public
	 * are as visible as the rest.
	 */
	static final String DB_NAME_CITY = "cityDB.db";
	static final String TBL_NAME_CITY = "CityDB";
	/**
	 * The city, search and history tables all call their timestamp column date, so date_city,
	 * date_search and date_history hold the same text.
	 */
	static final String date_city = "date";
	
	
	
	/***搜索数据库信息***/
	static final String CREATE_TBL_SEARCH = " "
			+ "create table search(title text,address text,phone text DEFAULT null,latitude double,longitude double,date DATE NOT NULL,PRIMARY KEY(longitude,latitude))";
	
	/**
	 * The search table is keyed on the longitude and latitude pair, so a second row with the same
	 * coordinates is rejected as a duplicate.
	 */
	public final static String DBNAME_SEARCH="search.db";
	public final static int VERSION=2;
	public final static String TBL_NAME_SEARCH = "search";
	public static final String title = "title";
	public static final String address = "address";
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";
	public static final String date_search = "date";
	
	/***查询历史数据库信息start***/
	static final String CREATE_TBL_HISTORY = "create table history(id integer primary key autoincrement NOT NULL,name text,date DATE NOT NULL)";
	public static final String DB_NAME_HISTORY = "history.db";
	public static final String TBL_NAME_HISTORY = "history";
	public static final String name_history = "name";
	public static final String date_history = "date";
	
	
	/***下载数据库信息start***/
	static final String CREATE_TBL_DOWN = "CREATE TABLE IF NOT EXISTS "
			+ "filedown (id integer primary key autoincrement, "
			+ "downpath varchar(100), "
			+ "filesize INTEGER DEFAULT 0, "
			+ "position INTEGER DEFAULT 0, "
			+ "state integer DEFAULT 1)";
	/**
	 * FileService reads and writes the filedown table; its state column defaults to 1, which
	 * matches DownLoadService.PAUSED.
	 */
	public final static String DBNAME_DOWN="download.db";
	
	/****地图文件管理DB信息 statr***/
	static final String CREATE_TBL_MAP_DATA = " create table "
			+ "downloadList("
			+ "cityId Integer,"
			+ "provinceId Integer,"
			+ "cityName text,"
			+ " provinceName text,"
			+ "minlongitude double,"
			+ "minlatitude double,"
			+ "maxlongitude double,"
			+ "maxlatitude double,"
			+ "centerlongitude double,"
			+ "centerlatitude double,"
			+ "minzoom Integer,"
			+ "maxzoom Integer,"
			+ "filesize Integer,"
			+ "url text,"
			+ "finish Integer,"
			+ "pageName text primary key,"
			+ "type Integer not null)";
	
	/**
	 * Each map pack row is keyed by pageName, and type must be given on every insert because it is
	 * NOT NULL with no default.
	 */
	static final String DB_NAME_MAP_MAP_DATA = "downloadlist.db";
	static final String TBL_NAME_MAP_DATA = "downloadList";
	/****地图文件管理DB信息 end***/
}
