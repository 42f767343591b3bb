/*
 * Stores one filedown row per download URL (downpath), holding its size, its saved byte position
 * and its state, for DownLoadService to resume from. The methods get a database handle from
 * DBOpenHelper for one query or statement and close it afterwards, so no connection lives in a
 * field. Lookups that find no matching row fall back to a default instead of failing: -1 from
 * getData and getFileSize, 0 from getid and getState, ERROR from getStateName, and null from the
 * URL lookups.
 */
package com.welrolio.map.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrolio.map.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FileService {
	private DBOpenHelper openHelper;

	public FileService(Context context) {
		openHelper = new DBOpenHelper(context);
	}
	/**
	 *根据url获得对应下载文件的已下载位置
	 * @param path
	 * @return
	 */
	public synchronized int getData(String path){
		SQLiteDatabase database=null;
		Cursor cursor=null;
		int data=-1;
		try {
			database=openHelper.getReadableDatabase();
			cursor=database.rawQuery("select position from filedown where downpath=?", new String[]{path});
			if(cursor!=null){
				int stateCount=cursor.getCount();
				if(cursor.moveToFirst()){
					for(int j=0;j<stateCount;j++){
						cursor.move(j);
						data=cursor.getInt(0);
					}
				}
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
		/**
		 * 保存下载的文件信息
		 * @param path
		 * @param size
		 * @param position
		 */
	public void save(String path,int size,int position){
		SQLiteDatabase database=null;
		Cursor cursor=null;
		boolean exists=false;
		try {
			database=openHelper.getWritableDatabase();
			cursor=database.query("filedown", null, null, null, null, null, null);
			// 开启事务
			database.beginTransaction();
			if(cursor!=null){
				while(cursor.moveToNext()){
					// Column 1 is downpath, right after id, in the filedown layout from
					// CREATE_TBL_DOWN.
					String downpath=cursor.getString(1);
					if (path.equals(downpath) && !downpath.equals("")) {
						exists=true;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		try{
			if(!exists){
				database.execSQL("insert into filedown(downpath, filesize , position) values(?,?,?)", 
						new Object[]{path, size, position});
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
	}
	/**
	 * 获得ID
	 * @param path
	 * @return
	 */
	public int getid(String path){
		SQLiteDatabase database=null;
		Cursor cursor=null;
		int id=0;
		try {
			database=openHelper.getReadableDatabase();
			cursor=database.rawQuery("select id from filedown where downpath=?", new String[]{path});
			while(cursor.moveToNext()){
				id=cursor.getInt(0);
			}
		} catch (Exception e) {
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return id;
	}
	/**
	 * 根据url获得下载文件的状态
	 * @param path
	 * @return
	 */
	public int getState(String path){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		int state=0;
		try {
			database=openHelper.getReadableDatabase();
			cursor = database.rawQuery("select state from filedown where downpath=?",new String[] { path });
			while (cursor.moveToNext()){
				state=cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return state;
	}
	/**
	 * 根据state的状态得到相应要下载的url
	 * @return
	 */
	public String getStateUrl(){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String downPath=null;
		try {
			database=openHelper.getReadableDatabase();
			cursor = database.rawQuery("select downpath from filedown where state=?",new String[] { String.valueOf(DownLoadService.DOWNLOADING) });
			while (cursor.moveToNext()){
				downPath=cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return downPath;
	}
	/**
	 * 根据url获得下载文件的状态，查不到时返回错误状态
	 * @param path
	 * @return
	 */
	public int getStateName(String path) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		int state=DownLoadService.ERROR;
		try {
			database=openHelper.getReadableDatabase();
			cursor = database.rawQuery("select state from filedown where downpath=?",new String[] { path });
			while (cursor.moveToNext()){
				state=cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return state;
	}
	/**
	 * 返回下载完成状态的url
	 * @return
	 */
	public String getFinishState(){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String downPath=null;
		try {
			database=openHelper.getReadableDatabase();
			cursor = database.rawQuery("select downpath from filedown where state=?",new String[] { String.valueOf(DownLoadService.COMPLETE) });
			while (cursor.moveToNext()){
				downPath=cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return downPath;
	}
	/**
	 * 获得相对应的文件的大小
	 * @param path
	 * @return
	 */
	public int getFileSize(String path){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		int size=-1;
		try {
			database=openHelper.getReadableDatabase();
			// 开启事务
			database.beginTransaction();
			cursor = database.rawQuery("select filesize from filedown where downpath=?",new String[] { path });
			if(cursor!=null){
				int stateCount=cursor.getCount();
				// Reads the first row's size; when several rows share a path, the loop rereads
				// that same row.
				cursor.moveToFirst();
				for(int j=0;j<stateCount;j++){
					size=cursor.getInt(0);
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database!=null){
				database.close();
			}
			if(cursor!=null){
				cursor.close();
			}
		}
		return size;
	}
	/**
	 * 根据url更新相应下载文件的已下载位置
	 * @param path
	 * @param position
	 */
	public void update(String path,int position){
		SQLiteDatabase database=openHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			database.execSQL(
					"update filedown set position=? where downpath=?",
					new Object[] { position, path });
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			database.close();
		}
	}
	/**
	 * 更新相对应的下载文件的大小
	 * @param path
	 * @param filesize
	 */
	public void updatesize(String path,int filesize){
		SQLiteDatabase database=openHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			database.execSQL(
					"update filedown set filesize=? where downpath=?",
					new Object[] { filesize, path });
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}

	}
	/**
	 * 设置相对应的状态
	 * @param path
	 * @param state
	 */
	public void updateState(String path,int state){
		SQLiteDatabase database=openHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			database.execSQL(
					"update filedown set state=? where downpath=?",
					new Object[] { state, path });
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}
	/**
	 * 有正在下载的记录时，将全部记录设为暂停
	 */
	public void setAllState(){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database=openHelper.getWritableDatabase();
			cursor=database.query("filedown", null, null, null, null, null, null);
			if(cursor!=null){
				while (cursor.moveToNext()){
					int state=cursor.getInt(4);
					if(state==DownLoadService.DOWNLOADING){
						String[] args=new String[]{String.valueOf(DownLoadService.PAUSED)};
						database.execSQL("update filedown set state=?", args);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
				if(database!=null){
					database.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	/**
	 *获得所有下载文件的url
	 * @return
	 */
	public List<String> getUrlAll(){
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<String> listUrl=new ArrayList<String>();
		try {
			database=openHelper.getReadableDatabase();
			cursor=database.query("filedown", null, null, null, null, null, null);
			if(cursor!=null){
				int numPath=cursor.getColumnIndex("downpath");
				while (cursor.moveToNext()){
					String path=cursor.getString(numPath);
					listUrl.add(path);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(database!=null){
				database.close();
			}
		}
		return listUrl;
	}
	/**
	 * 获得一个正在下载的url
	 * @return
	 */
	public String getUrl() {
		SQLiteDatabase database = openHelper.getReadableDatabase();
		String path = null;
		Cursor cursor = null;
		try {
			cursor = database.query("filedown", null, null, null, null, null,
					null);
			if (cursor != null) {
				int numState = cursor.getColumnIndex("state");
				int numPath = cursor.getColumnIndex("downpath");
				while (cursor.moveToNext()) {
					if (cursor.getInt(numState) == DownLoadService.DOWNLOADING) {
						path = cursor.getString(numPath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return path;
	}
	/**
	 * 根据url删除相应的下载记录
	 * @param path
	 */
	public void delete(String path){
		SQLiteDatabase database=openHelper.getWritableDatabase();
		database.execSQL("delete from filedown where downpath=?", new Object[]{path});
		database.close();
	} 
}
