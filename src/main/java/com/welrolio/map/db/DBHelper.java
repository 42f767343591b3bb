/*
 * Tracks offline map packages in a downloadList table with one row per page name, the primary key.
 * Each row holds city and province labels, a bounding box, a center point, a zoom range, a file
 * size, a download URL and a finish state whose values come from DownLoadService. Rows are added
 * either from caller-built ContentValues through insert or by insertXml, which registers a package
 * file already on external storage as complete. Readers look rows up by city name to center a
 * MapView, by page name for state and bounds, or by URL for size and state, and update changes the
 * state by URL. Most methods open the database, run one statement and close it, printing or
 * dropping errors so callers get a default value instead of an exception.
 */
package com.welrolio.map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.welrolio.map.data.ListLoadFinish;
import com.welrolio.map.db.constants.DBConstants;
import com.welrolio.map.download.DownLoadService;
import com.welrolio.map.setting.Persion;
import org.osmdroid.util.GeoPoint;
import com.welrolio.map.views.MapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper implements DBConstants {

    /**
     * Assigned only in onCreate, so it is null whenever the database file existed before this
     * helper was built.
     */
    private SQLiteDatabase db;

    // 数据下载列表数据库
    public DBHelper(Context c) {
        super(c, DB_NAME_MAP_MAP_DATA, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        db
                .execSQL(" create table downloadList(cityId Integer,provinceId Integer,cityName text, provinceName text,minlongitude double,minlatitude double,maxlongitude double,maxlatitude double,centerlongitude double,centerlatitude double,minzoom Integer,maxzoom Integer,filesize Integer,url text,finish Integer,pageName text primary key,type Integer not null)");
    }

    // 添加新的城市
    public void insert(ContentValues values) {
        // The values must include pageName and type, since type is declared not null and pageName
        // is the key.
        SQLiteDatabase db = getWritableDatabase();
        db.insert("downloadList", null, values);
        db.close();
    }

    /**
     * Hands back the open database itself; the caller runs its own queries on it and is
     * responsible for closing it.
     */
    public SQLiteDatabase query() {
        return getWritableDatabase();

    }

    /**
     * 根据城市名获取数据并显示地图最中心的位置
     *
     * @param cityName
     * @param mOsmv
     */
    public void queryName(String cityName, MapView mOsmv, int zoomLevel) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery(
                    "select centerlongitude, centerlatitude from downloadList where cityName=?",
                    new String[]{cityName});

            if (cursor != null) {
                double center_longitude = 0;
                double center_latitude = 0;
                int numRows = cursor.getCount();
                cursor.moveToFirst();
                // Each matching row recenters the map in turn, so when several rows share the name
                // the last row's center is where the map ends up.
                for (int j = 0; j < numRows; j++) {

                    center_longitude = cursor.getDouble(0);
                    center_latitude = cursor.getDouble(1);
                    // At zoom 11 or above only the center moves; below 11 the map is first set to
                    // zoom 14, so a call with zoomLevel 8 leaves the map at zoom 14 on the city
                    // center.
                    if (zoomLevel >= 11) {
                        // GeoPoint takes latitude first, so the two columns, selected longitude
                        // first, are swapped here.
                        GeoPoint geoPoint = new GeoPoint(center_latitude,
                                center_longitude);
                        mOsmv.getController().setCenter(geoPoint);
                    } else {
                        mOsmv.setZoomLevel(14);
                        GeoPoint geoPoint = new GeoPoint(center_latitude,
                                center_longitude);
                        mOsmv.getController().setCenter(geoPoint);
                    }
                    cursor.moveToNext();

                }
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
    }


    /**
     * 获取城市名字
     *
     * @return
     */
    public String[] getCityName() {
        // Stays null if the database or the query throws before the array is built, so callers
        // must handle a null return as well as an empty array.
        String[] cityName = null;
        int num = 0;
        Cursor cursor = null;
        SQLiteDatabase sqld = null;
        try {
            sqld = getWritableDatabase();
            // Only completed packages whose minimum zoom is exactly 11 are listed; the numbers are
            // passed as text, and SQLite's integer affinity on finish and minzoom makes them
            // compare as numbers. Names from rows added by insertXml carry its size suffix, such
            // as "(5MB)".
            cursor = sqld.rawQuery("select cityName from downloadList where finish=? AND minzoom=?",
                    new String[]{String.valueOf(DownLoadService.COMPLETE), String.valueOf(11)});

            if (cursor != null) {
                cursor.moveToFirst();
                num = cursor.getCount();
                cityName = new String[num];
                for (int i = 0; i < num; i++) {
                    cityName[i] = cursor.getString(0);
                    cursor.moveToNext();
                }
                return cityName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return cityName;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqld != null) {
                sqld.close();
            }
        }
        return cityName;
    }

    /**
     * 根据离线文件名获取下载状态及地图范围
     *
     * @param fileName 离线文件名
     * @return 状态及经纬度、缩放级别数据
     */
    public List<ListLoadFinish> getFinish(String fileName) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<ListLoadFinish> listCity = new ArrayList<ListLoadFinish>();
        try {
            db = getWritableDatabase();
            cursor = db
                    .rawQuery("select finish, minlongitude, minlatitude, maxlongitude, maxlatitude, minzoom, maxzoom from downloadList where pageName=?",
                            new String[]{fileName});
            if (cursor != null) {
                cursor.moveToFirst();
                int num = cursor.getCount();
                for (int i = 0; i < num; i++) {
                    ListLoadFinish listLoadFinish = new ListLoadFinish();
                    int fileState = cursor.getInt(0);
                    listLoadFinish.setFileState(fileState);
                    listLoadFinish.setMin_longitude_(cursor.getDouble(1));
                    listLoadFinish.setMin_latitude_(cursor.getDouble(2));
                    listLoadFinish.setMax_longitude_(cursor.getDouble(3));
                    listLoadFinish.setMax_latitude_(cursor.getDouble(4));
                    listLoadFinish.setMin_zoom_(cursor.getInt(5));
                    listLoadFinish.setMax_zoom_(cursor.getInt(6));
                    listCity.add(listLoadFinish);
                    cursor.moveToNext();
                }
                return listCity;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return listCity;
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return listCity;
    }

    /**
     * 获取文件的大小
     *
     * @param path
     * @return
     */
    public int getFileSize(String path) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Stays 0 when no row has this URL or on any error, which is dropped without being
        // printed; with several matching rows the last one read wins.
        int fileSize = 0;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("select filesize from downloadList where url=?", new String[]{path});
            while (cursor.moveToNext()) {
                fileSize = cursor.getInt(0);
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return fileSize;
    }

    /**
     * 获取pageName的页面状态
     *
     * @param pageName
     * @return
     */
    public int getPageState(String pageName) {
        // ERROR is the default, so an unknown page name reports the same value as a row whose
        // download failed.
        int state = DownLoadService.ERROR;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("select finish from downloadList where pageName=?", new String[]{pageName});
            while (cursor.moveToNext()) {
                state = cursor.getInt(0);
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
        return state;
    }


    /**
     * 获取pageName对应的记录数
     */
    public int getQuery(String pageName) {
        int type = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("select * from downloadList where pageName=?", new String[]{pageName});
            // Counts rows for the page name; with pageName as the primary key this is 0 or 1, so
            // it serves as an existence check.
            type = cursor.getCount();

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
        return type;
    }

    /**
     * 获取下载的状态
     *
     * @param url
     * @return
     */
    public int getState(String url) {
        // Unlike getPageState the default here is 0, returned both for an unknown URL and on an
        // error, which is dropped without being printed.
        int state = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("select finish from downloadList where url=?",
                    new String[]{url});

            while (cursor.moveToNext()) {
                state = cursor.getInt(0);
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return state;
    }

    /**
     * 根据页面名称删除记录
     *
     * @param pageName
     */
    public void del(String pageName) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // String.valueOf turns a null name into the text "null" instead of passing null as the
            // argument.
            db.delete("downloadList", "pageName=?", new String[]{String
                    .valueOf(pageName)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * 根据页面名称判断是否已有记录，没有的话进行添加
     *
     * @param persion
     */
    public void insertXml(Persion persion) {
        SQLiteDatabase sqld = null;
        Cursor cursor = null;
        String pageName = persion.getPageName();
        // Nothing is recorded unless the package has a page name and its file exists in the maps
        // folder under external storage, so a package is registered only once its file is on disk.
        if (pageName != null) {
            String sdCardDir = Environment.getExternalStorageDirectory() + "/welrolio_offline_map/" + "maps/" + pageName;
            File file = new File(sdCardDir);
            if (file.exists()) {
                try {
                    int numRows = 0;
                    sqld = getWritableDatabase();
                    ContentValues values = new ContentValues();
                    boolean flag = true;
                    // Reads every column of every row; index 15 is pageName in the create
                    // statement's column order (cityId is 0, type is 16), so any change to that
                    // statement must keep this position.
                    cursor = sqld.query(
                            "downloadList", null, null, null, null,
                            null, null);
                    if (cursor != null) {
                        numRows = cursor.getCount();
                        System.out.println(numRows);
                        cursor.moveToFirst();
                        // The scan reuses the local pageName only for comparison, and any match
                        // clears flag so no second row is inserted under the same primary key.
                        for (int j = 0; j < numRows; j++) {
                            pageName = cursor.getString(15);
                            if (pageName.equals(persion.getPageName())) {
                                flag = false;
                            }
                            cursor.moveToNext();
                        }
                    }
                    if (flag) {
                        values.put("cityId",
                                persion.getCityId());
                        values.put("provinceId",
                                persion.getProvinceId());
                        // Integer division truncates to whole megabytes: 5,500,000 bytes gives 5
                        // and the stored name becomes the city name plus "(5MB)", while a file
                        // under 1,048,576 bytes shows "(0MB)".
                        int name_size = persion.getFileSize() / (1024 * 1024);
                        values.put("cityName",
                                persion.getCityName()
                                        + "(" + name_size + "MB)");
                        values.put("provinceName",
                                persion.getProvinceName());
                        values.put("minlongitude",
                                persion.getMinLongitude());
                        values.put("minlatitude",
                                persion.getMinLatitude());
                        values.put("maxlongitude",
                                persion.getMaxLongitude());
                        values.put("maxlatitude",
                                persion.getMaxLatitude());
                        values.put("centerlongitude",
                                persion.getCenterLongitude());
                        values.put("centerlatitude",
                                persion.getCenterLatitude());
                        values.put("minzoom",
                                persion.getMinZoom());
                        values.put("maxzoom",
                                persion.getMaxZoom());
                        values.put("filesize",
                                persion.getFileSize());
                        // Recorded as already complete because the file was found on disk.
                        values.put("finish",
                                DownLoadService.COMPLETE);
                        values.put("pageName",
                                persion.getPageName());
                        values.put("type",
                                0);
                        insert(values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (sqld != null) {
                        sqld.close();
                    }
                }
            }
        }
    }

    /**
     * 更新完成状态
     *
     * @param url    下载地址
     * @param finish 完成状态
     */
    public void update(String url, int finish) {
        // Sets the state on every row with that URL; an unknown URL changes nothing and raises no
        // error.
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            String sql = "update downloadList set finish=? where url=?";
            db.execSQL(sql, new Object[]{finish, url});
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
        // The field is set only by onCreate, so when the database existed earlier, super.close()
        // is what releases the helper's connection.
        if (db != null) {
            db.close();
        }
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every recorded package is dropped on any version change; rows come back only through
        // later insert or insertXml calls.
        db
                .execSQL("DROP TABLE IF EXISTS downloadList");
        onCreate(db);
    }

}
