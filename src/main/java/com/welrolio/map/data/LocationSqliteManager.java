/*
 * Adjusts a Location by adding a latitude and longitude offset looked up in a bundled SQLite
 * table. The constructor picks the database directory, preferring external storage, and stores it
 * in static DB_PATH. openDatabase copies the raw resource there and opens it. queryName truncates
 * the coordinates to one decimal, looks up the matching offset and applies it. queryName does
 * nothing until openDatabase has succeeded.
 */
package com.welrolio.map.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import com.welrolio.map.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationSqliteManager {

	public static final String DB_NAME = "gps_offset.sqlite"; 
	private static final String TAG = "gps_offset";
	private static final String NOMEDIA = ".nomedia";
	
	private Context context;
	private SQLiteDatabase database;	
	
	/**
	 * These are static and overwritten by each new instance, so all instances share the last
	 * computed path.
	 */
	public static String PACKAGE_NAME;  
	public static String DB_PATH; 

	private final int BUFFER_SIZE = 8192;
	
	public LocationSqliteManager(Context context){
		this.context = context;
		final String status = Environment.getExternalStorageState();
		final boolean sdCardExist = status.equals(android.os.Environment.MEDIA_MOUNTED);

		try {
			// With storage mounted DB_PATH is <external>/welrolio_offline_map/data; otherwise
			// "/data" plus the data directory plus the package, e.g. "/data/data/<package>" when
			// that directory is "/data".
			if (sdCardExist) {

				File mapDirectory = new File(Environment.getExternalStorageDirectory(), "welrolio_offline_map");

				File dataDirectory = new File(mapDirectory, "data");

				// createDirectory's runtime exceptions escape the constructor, because only
				// NameNotFoundException is caught.
				createDirectory(dataDirectory);
				
				DB_PATH = dataDirectory.toString();
			} else {
				// If this lookup throws, the exception is only printed and DB_PATH keeps whatever
				// value it already held.
				PACKAGE_NAME = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
				DB_PATH = "/data"  
						+ Environment.getDataDirectory().getAbsolutePath() + "/"  
						+ PACKAGE_NAME;  
			}
		} catch (final PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Ensures the directory exists and holds an empty .nomedia file, which tells the Android media
	 * scanner to skip the folder. The logging after mkdirs only reports the state of the directory
	 * and its parents.
	 */
	private static final void createDirectory(final File storageDirectory) {
		
		if (!storageDirectory.exists()) {
			Log.d(TAG, "Trying to create storageDirectory: " + storageDirectory.mkdirs());
			
			Log.d(TAG, "Exists: " + storageDirectory + " " + storageDirectory.exists());
			Log.d(TAG, "State: " + Environment.getExternalStorageState());
			
			Log.d(TAG, "Isdir: " + storageDirectory + " " + storageDirectory.isDirectory());
			Log.d(TAG, "Readable: " + storageDirectory + " " + storageDirectory.canRead());
			Log.d(TAG, "Writable: " + storageDirectory + " " + storageDirectory.canWrite());

			File tmp = storageDirectory.getParentFile();
			Log.d(TAG, "Exists: " + tmp + " " + tmp.exists());
			Log.d(TAG, "Isdir: " + tmp + " " + tmp.isDirectory());
			Log.d(TAG, "Readable: " + tmp + " " + tmp.canRead());
			Log.d(TAG, "Writable: " + tmp + " " + tmp.canWrite());
			
			
			
			tmp = tmp.getParentFile();
			Log.d(TAG, "Exists: " + tmp + " " + tmp.exists());
			Log.d(TAG, "Isdir: " + tmp + " " + tmp.isDirectory());
			Log.d(TAG, "Readable: " + tmp + " " + tmp.canRead());
			Log.d(TAG, "Writable: " + tmp + " " + tmp.canWrite());
		}

		final File nomediaFile = new File(storageDirectory, NOMEDIA);
		if (!nomediaFile.exists()) {
			try {
				Log.d(TAG, "Created file: " + nomediaFile + " " + nomediaFile.createNewFile());
			} catch (final IOException e) {
				Log.d(TAG, "Unable to create .nomedia file for some reason.", e);
				throw new IllegalStateException("Unable to create nomedia file.");
			}
		}

		// mkdirs can fail without throwing, so the result is checked here and a missing directory
		// or marker file throws.
		if (!storageDirectory.isDirectory() || !nomediaFile.exists()) {
			throw new RuntimeException("Unable to create storage directory and nomedia file.");
		}
	}


	public void openDatabase() { 
		// Needs DB_PATH set by the constructor. If the copy or open fails, database becomes null
		// and queryName skips lookups.
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}  

	// Copies the bundled offset database to dbfile and opens it
	private SQLiteDatabase openDatabase(String dbfile) { 
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(R.raw.gps_offset); 
			// The resource is written over dbfile on every call, so the opened database always
			// starts as the bundled copy.
			fos = new FileOutputStream(dbfile);
			byte[] buffer = new byte[BUFFER_SIZE]; 
			int count = 0;
			// The loop copies in 8192-byte chunks until read returns -1 at end of stream.
			while((count = is.read(buffer)) > 0) { 
				fos.write(buffer, 0, count); 
			} 
	        // Returning inside try still runs finally, so both streams are closed before the
	        // caller uses the database, which is opened by path.
	        return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
        }catch (IOException e){
        	Log.e("Database", "IO exception");
        	e.printStackTrace();
        }finally {
        	try {
        		if(fos != null){
        			fos.close();
        		}
        		if(is != null){
        			is.close();
        		}
        	}catch(IOException e){
				e.printStackTrace();
        	}
        }    
		return null;  
	}  
	
	public void queryName(final Location aLocation){
		
		double longitude = 0.0;
		double latitude = 0.0;

		double aLongitude = aLocation.getLongitude();
		// The pattern keeps the text through the first digit after the decimal point, truncating
		// rather than rounding; e.g. 116.3978 becomes 116.3 and 39.9085 becomes 39.9. If there is
		// no match, the value stays 0.0.
		String regex = "(\\d.*\\.\\d{1}).*";
		Log.v("a", "--------s-----------" + regex);
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(String.valueOf(aLongitude)); 
		if (matcher.find()) { 
			longitude = Double.parseDouble(matcher.group(1)); 
		}  
		double aLatitude = aLocation.getLatitude();
		Pattern p1 = Pattern.compile(regex);
		Matcher matcher1 = p1.matcher(String.valueOf(aLatitude)); 
		if (matcher1.find()) { 
			latitude = Double.parseDouble(matcher1.group(1)); 
		}

		if(database != null){
			Cursor cur = null;
			try{
				String sql = "SELECT offsetlng,offsetlat FROM gps_offset WHERE lng =? and lat=?"; 
				
				// Both keys are passed as strings built by String.valueOf from the truncated
				// values, e.g. "116.3" and "39.9".
				cur = database.rawQuery(sql, new String[]{String.valueOf(longitude),String.valueOf(latitude)});
				if(cur != null){
					cur.moveToFirst();

					// The count check means an empty result leaves the location unchanged.
					if(cur.getCount() > 0){

						double lng = Double.parseDouble(cur.getString(0));
						double lat = Double.parseDouble(cur.getString(1));
						
						// The offset is added to the original, untruncated coordinates; e.g.
						// longitude 116.3978 with offset 0.0062 becomes 116.4040.
						aLocation.setLongitude(aLongitude + lng);
						aLocation.setLatitude(aLatitude + lat);
					}
				}
			}catch (Exception e) {
				// Both offsets are parsed before either setter runs, so a parse failure leaves the
				// location unchanged, and finally still closes the cursor.
				return;
			}finally{
				if(cur != null){
					cur.close();
				}
			}
		}
	}
	
	public void closeDatabase() {
		// This does nothing if no database was opened.
		if(database != null){
			database.close();
		}
	}
}
