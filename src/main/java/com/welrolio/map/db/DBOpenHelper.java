/*
 * Creates the filedown table in download.db, with its name, version and SQL taken from
 * DBConstants.
 */
package com.welrolio.map.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrolio.map.db.constants.DBConstants;

/**
 * Opens download.db, which holds each pack download's position and state (table filedown).
 */
public class DBOpenHelper extends SQLiteOpenHelper implements DBConstants {

	public DBOpenHelper(Context context) {
		super(context, DBNAME_DOWN, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TBL_DOWN);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, losing stored download positions, and onCreate then
		// rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS filedown");
		onCreate(db);
	}
}
