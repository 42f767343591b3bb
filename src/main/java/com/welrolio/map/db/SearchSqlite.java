/*
 * Creates the search table used by SearchServiceSql, with one row per longitude and latitude pair
 * and with the database name and version taken from DBConstants.
 */
package com.welrolio.map.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrolio.map.db.constants.DBConstants;

public class SearchSqlite extends SQLiteOpenHelper implements DBConstants {

	public SearchSqlite(Context context) {
		super(context, DBNAME_SEARCH, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = " create table search(title text,"
				+ "address text,"
				+ "phone text DEFAULT null,"
				+ "latitude double,"
				+ "longitude double,"
				+ "date DATE NOT NULL,PRIMARY KEY(longitude,"
				+ "latitude))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and loses all saved searches.
		db.execSQL("DROP TABLE IF EXISTS search");
		onCreate(db);
	}
}
