/*
 * Stores search history as names with a last-used timestamp. queryUse keeps one row per name: it
 * refreshes the date of an existing entry through update or adds a new one through insert, and
 * query returns the names newest first. Timestamps are zero-padded, year-first local-time text, so
 * ordering the date column as text is chronological. Entries can be removed one name at a time or
 * all at once, and a version change drops and recreates the table.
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

public class DBSerachHelper extends SQLiteOpenHelper implements DBConstants {

    /**
     * Assigned only in onCreate, so it is null when the database file already existed.
     */
    private SQLiteDatabase db;
    protected final SimpleDateFormat DATE_FORMAT_ISO8601 = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS");

    public DBSerachHelper(Context c) {
        super(c, DB_NAME_HISTORY, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("create table history(id integer primary key autoincrement NOT NULL,name text,date DATE NOT NULL)");

    }

    /**
     * Always adds a row, even when the name is already stored; queryUse is the path that avoids
     * duplicates.
     */
    public void insert(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("date", getNowAsIso8601());
        SQLiteDatabase db = getWritableDatabase();
        db.insert("history", null, values);
        db.close();
    }

    /**
     * Returns one name per row, newest first, so a name inserted twice appears twice; an empty
     * table or an error gives an empty list.
     */
    public ArrayList<String> query() {
        ArrayList<String> count_list = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("Select * From history order by date desc", null);
            int numName = cursor.getColumnIndex("name");
            if (cursor.moveToFirst()) {
                int numRows = cursor.getCount();
                for (int i = 0; i < numRows; i++) {
                    String name = cursor.getString(numName);
                    count_list.add(name);
                    cursor.moveToNext();
                }
                return count_list;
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
        return count_list;
    }

    /**
     * 查询是否有该记录，有的话更新他的使用时间，没有的话进行保存
     *
     * @param name
     */
    public void queryUse(String name) {
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Only the row count matters here; id is selected just to test whether the name
            // exists.
            cursor = db.rawQuery("select id from history where name=?", new String[]{name});
            if (cursor.getCount() > 0) {
                update(name);
            } else {
                insert(name);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Refreshes the date on every row with that name, which moves it to the front of query's
     * results.
     */
    public void update(String name) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "update history set date=? where name=?";
        db.execSQL(sql, new Object[]{getNowAsIso8601(), name});
        db.close();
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
     * 根据名称删除记录
     *
     * @param name
     */
    public void del(String name) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // String.valueOf turns a null name into the text "null" instead of passing null as the
            // argument.
            db.delete("history", "name=?", new String[]{String.valueOf(name)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    @Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);

    }

    /*
     * 清空历史记录
     */
    public void DeleteDataBase() {
        // Removes every row but keeps the table, so later inserts work without recreating it.
        SQLiteDatabase db = getWritableDatabase();
        db.delete("history", null, null);
    }

}
