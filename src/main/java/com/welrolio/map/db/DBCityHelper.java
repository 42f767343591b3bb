/*
 * Keeps a recently used city list in its own SQLite database, one row per city name with a code,
 * an integer held in other3 and a last-used timestamp. insert asks query whether the name is
 * already stored; if it is, only update runs to refresh that row's timestamp, otherwise a new row
 * is added. queryCity reads every row back newest first. Timestamps are local-time text in a
 * fixed, zero-padded, year-first layout, so sorting the date column as text gives time order. Any
 * version change drops and recreates the table, losing the stored cities.
 */
package com.welrolio.map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrolio.map.db.constants.DBConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DBCityHelper extends SQLiteOpenHelper implements DBConstants {
    /**
     * Set only inside onCreate, which runs only when the database file is first created, so it
     * stays null when the database already existed.
     */
    private SQLiteDatabase db;
    /**
     * Formats in the device's default time zone with no zone marker; the year-first, fixed-width
     * layout is what keeps queryCity's text ordering chronological.
     */
    protected final SimpleDateFormat DATE_FORMAT_ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    public DBCityHelper(Context c) {
        super(c, DB_NAME_CITY, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        db
                .execSQL(" create table CityDB( id integer primary key autoincrement NOT NULL, name text,  code text,  other3 Integer,date DATE NOT NULL)");
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    private String getNowAsIso8601() {

        return DATE_FORMAT_ISO8601.format(new Date(System.currentTimeMillis()));
    }

    /**
     * For a name already present, code and postcode are ignored and only the date is refreshed, so
     * the city moves to the top of queryCity without its other fields changing.
     */
    public void insert(String cityName, String code, int postcode) {
        SQLiteDatabase db = getWritableDatabase();

        if (query(cityName)) {
            update(cityName);
        } else {
            ContentValues values = new ContentValues();
            values.put("name", cityName);
            values.put("code", code);
            values.put("other3", postcode);
            // The time is stored as text even though the column is declared DATE.
            values.put("date", getNowAsIso8601());
            db.insert("CityDB", null, values);
        }
        db.close();
    }

    public void update(String name) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "update CityDB set date=? where name=?";
        db.execSQL(sql, new Object[]{getNowAsIso8601(), name});
        db.close();
    }

    /**
     * True when at least one row has exactly this name; a failed query is printed and reported as
     * false.
     */
    public boolean query(String name) {
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("select * from CityDB where name=?", new String[]{name});
            return c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Returns one map per row with keys name, code and other3 (an Integer), newest date first; an
     * empty table or a failed query yields an empty list, never null.
     */
    public ArrayList<Map<String, Object>> queryCity() {

        ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
        Cursor c = null;
        SQLiteDatabase db = getWritableDatabase();
        try {

            c = db
                    .rawQuery("SELECT * FROM CityDB ORDER BY date desc", null);
            if (c != null) {
                int num = c.getCount();
                c.moveToFirst();
                int numName = c.getColumnIndex("name");
                int numCode = c.getColumnIndex("code");
                int numOther3 = c.getColumnIndex("other3");
                // The loop is bounded by the row count instead of moveToNext's result, so with
                // zero rows the body never runs even though moveToFirst found nothing.
                for (int i = 0; i < num; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", c.getString(numName));
                    map.put("code", c.getString(numCode));
                    map.put("other3", c.getInt(numOther3));
                    arrayList.add(map);
                    c.moveToNext();
                }
                return arrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        }finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return arrayList;
    }

    @Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db
                .execSQL("DROP TABLE IF EXISTS CityDB");
        onCreate(db);
    }

}
