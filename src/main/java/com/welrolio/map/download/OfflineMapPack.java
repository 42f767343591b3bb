/*
 * Serves map tiles from downloaded offline packs, each a read-only SQLite file in the
 * welrolio_offline_map/maps folder on external storage. loadMaps first imports every XML
 * descriptor in that folder into the database through DBHelper. It then builds a pack for each
 * .sqlite file and keeps those whose page state is COMPLETE in the shared static list maps_.
 * loadMapTile asks the kept packs in turn; each pack checks the request against its zoom range and
 * its bounds, converted to tile numbers, and then looks the tile up by an interleaved-bit hash in
 * table zcache. unloadMaps closes each pack's database and empties the list, and loadMaps must run
 * before loadMapTile because maps_ is only created there.
 */
package com.welrolio.map.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.welrolio.map.data.ListLoadFinish;
import com.welrolio.map.db.DBHelper;
import com.welrolio.map.setting.Persion;
import com.welrolio.map.xml.AndroidSaxXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

public class  OfflineMapPack {
/**
 * Read-only handle to this pack's SQLite file; it is null when no finished record is COMPLETE or
 * the open fails, and queryTile then returns null.
 */
private SQLiteDatabase db_; 
/**
 * Shared by all packs and by loadMaps; each constructor call and each descriptor handled in
 * loadMaps replaces it with a new helper.
 */
private static DBHelper dbHelper;
// 最小经度
private double min_longitude_;
// 最小纬度
private double min_latitude_;
// 最大经度
private double max_longitude_;
// 最大纬度
private double max_latitude_;
/**
 * Zoom range the pack covers; loadTile checks it only at zoom zoomlevelId and above.
 */
private int min_zoom_;
private int max_zoom_;
/**
 * Zoom at or above which loadTile applies the bounds check; below it every request goes straight
 * to the database.
 */
private int zoomlevelId = 11;
/**
 * Packs registered by the last loadMaps call, searched in order by loadMapTile; null until
 * loadMaps first runs.
 */
private static List<OfflineMapPack> maps_;

File sdCardDir = Environment.getExternalStorageDirectory(); 
/**
 * Takes the bounds from the last finished-download record for meta whose file state is
 * COMPLETE. If no record has that state, db_ stays null and every tile lookup on this pack
 * returns null.
 */
private OfflineMapPack(String meta, Context context) throws  ParserConfigurationException,  
        FactoryConfigurationError,  IOException { 
    dbHelper = new DBHelper(context); 
    List<ListLoadFinish> urlList = dbHelper.getFinish(meta);
    Iterator<ListLoadFinish> iterator = urlList.iterator();  
    while (iterator.hasNext()) {
        ListLoadFinish loadfinish = iterator.next();
        // Only COMPLETE records open the file, whose name is meta itself inside the offline maps
        // folder.
        if(loadfinish.getFileState()==DownLoadService.COMPLETE){   
        	File packFile = new File(sdCardDir, "/welrolio_offline_map/maps/"+meta);
                     try { 
                     // The pack is opened read-only and without localized collators, so the file
                     // is never written.
                     db_ = SQLiteDatabase.openDatabase(packFile.getAbsolutePath(), null,
                             SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY); 
                
                     // Bounds and zooms are copied only after the open succeeds; if it throws,
                     // they keep their previous values.
                     min_longitude_ =loadfinish.getMin_longitude_();
                     min_latitude_ = loadfinish.getMin_latitude_(); 
                     max_longitude_ = loadfinish.getMax_longitude_(); 
                     max_latitude_ =loadfinish.getMax_latitude_();  
                     min_zoom_ =loadfinish.getMin_zoom_(); 
                     max_zoom_ = loadfinish.getMax_zoom_(); 
             } catch (Exception e) {
				e.printStackTrace();
			} 
        }
       
    } 
}

/**
 * Parses every ".xml" descriptor into the database, then opens each ".sqlite" pack whose page
 * state is COMPLETE.
 */
public static void loadMaps(Context context) { 
	 File sdCardDir = Environment.getExternalStorageDirectory(); 
         File f =  new File(sdCardDir, "/welrolio_offline_map/maps/");  
         // Creates the folder on first run so that both listings below have a directory to read.
         if (!f.exists()) { 
        	 f.mkdirs();  
         } 
         if (f.exists() && f.isDirectory()) {//解析xml文件 
                 String[] xmlFiles = f.list(new FilenameFilter() { 
                         @Override public boolean accept(File directory, String fileName) {  
                                 return fileName.endsWith(".xml");  
                         } 
                 }); 
                 for (String xml : xmlFiles) {    
                	 dbHelper = new DBHelper(context);
                	 try {
                		 // Descriptors are read only while external storage is mounted; otherwise
                		 // the file is left in place.
                		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                		 File xmlFile = new File(sdCardDir, "/welrolio_offline_map/maps/"+xml);
							InputStream is = new FileInputStream(xmlFile);
							// The parsed descriptor is stored through insertXml before the
							// registration check that decides whether it is deleted.
							Persion persion = AndroidSaxXml.getDownloadPullParseXML(is);
		            			dbHelper.insertXml(persion);
	                       	 // A descriptor is deleted only once its pack is registered. Until
	                       	 // then, or if an exception is thrown, the file stays and is tried
	                       	 // again on the next call.
	                       	 if(persion.getPageName()!=null && dbHelper.getQuery(persion.getPageName())>0){ 
	 								if(xmlFile.exists()){
	 									 //删除
	 									 xmlFile.delete();
	 							}
                   	 }	 
                		 }
		             	
				 } catch (Exception e) {
					 e.printStackTrace();
				} finally{
					// The helper is closed after each descriptor, whether parsing succeeded or
					// not.
					dbHelper.close();//关闭数据库
				}	
             }
         }
         // The list is replaced on every call, so packs from an earlier call are no longer
         // searched.
         maps_ = new Vector<OfflineMapPack>();
         if (f.exists() && f.isDirectory()) {
         String [] list = f.list(new FilenameFilter() {  
                 //判断文件名是否是说定的字符串结尾
                 @Override  public boolean accept(File directory, String fileName) {
                         return fileName.endsWith(".sqlite");  
                 }  
         });
         int fileNumber = list.length;
        for(int i=0;i<fileNumber;i++){
        	String meta = list[i];
            try { 
                // The constructor also replaces the static dbHelper, and the state check below
                // runs on that new helper.
                OfflineMapPack p = new OfflineMapPack(meta, context);
                // The pack is built before its state is checked, so only packs in state COMPLETE end
                // up in maps_.
                if(dbHelper.getPageState(meta)==DownLoadService.COMPLETE){
                	maps_.add(p); 
                } else if (p.db_ != null) {
                	// A pack left out of maps_ is never reached by unloadMaps, so its database is
                	// closed here.
                	p.db_.close();
                }
            } catch (Exception e) {
				e.printStackTrace();
			} 
         }
	 }
} 
public static void unloadMaps() {
        if(maps_!=null){
		for (OfflineMapPack p : maps_) { 
			// Packs whose database never opened, or is already closed, are skipped.
			if (p.db_ != null && p.db_.isOpen()) {  
				p.db_.close();
			} 
		}  
        	// maps_ stays non-null but empty, so loadMapTile then returns null for every tile.
        	maps_.clear();
        }
}

public static byte[] loadMapTile(int aX, int aY, int aZ) {
     byte[] tile = null;
     // Packs are tried in list order and the first non-null tile wins, so where packs overlap, the
     // one listed first supplies the tile.
     for(OfflineMapPack p: maps_) { 
            tile = p.loadTile(aX, aY, aZ);
            if (tile != null) break; 
     }
     return tile;
}

private byte[] loadTile(int aX, int aY, int aZ) {
     byte[] tile = null;
     // Bounds become tile numbers at the requested zoom; tile y grows southward, so the maximum
     // latitude gives the smaller y and the test below reads maxy <= aY <= miny.
     int maxy = fromLatitude(max_latitude_, aZ);
     int minx = fromLongitude(min_longitude_, aZ);
     int miny = fromLatitude(min_latitude_, aZ);
     int maxx = fromLongitude(max_longitude_, aZ);
     //低于该级别时不检查范围，直接查询
     if(zoomlevelId > aZ){
    	 tile = queryTile(aX, aY, aZ);
     }
     else {
     // At zoom 11 and above, a tile is queried only if aZ lies in the pack's zoom range and (aX,
     // aY) lies inside its bounds, edges included.
     if (min_zoom_ <= aZ && aZ <= max_zoom_ && minx <= aX && aX <= maxx && maxy <= aY && aY <= miny) {
    	 tile = queryTile(aX, aY, aZ);
     }
     }
        
     return tile;
} 
public byte[] queryTile(int aX, int aY, int aZ){
	byte[] tile = null;
	Cursor cursor = null;
	try {
		if (db_ != null) {
		         // Only the first matching row is read; when no row matches, tile stays null.
		         cursor = db_.rawQuery("select zdata from zcache where ztilehash = ?",  
		                 new String[]{String.valueOf(getHash(aX, aY, aZ))});
		         if (cursor.getCount() > 0) {
		                 cursor.moveToFirst();
		                 tile = cursor.getBlob(0);
		         }
		 }
	} catch (Exception e) {
			e.printStackTrace();
	} finally{
			// The cursor is closed on every path, including when the query throws.
			if (cursor != null)  cursor.close(); 
	}
	return tile;
}
private int fromLatitude(double aLatitude, int aZ) {  
        // Web Mercator row: at aZ = 1, latitude 0 gives (π − asinh(0)) × 2 / 2π = 1; the cast
        // truncates toward zero.
        return (int)((Math.PI - asinh(Math.tan(Math.toRadians(aLatitude)))) * (1 << aZ) / (2 * Math.PI));
} 
private int fromLongitude(double aLongitude, int aZ) {  
        // Web Mercator column: at aZ = 1, longitude −180 gives 0 and longitude 0 gives (0 + π) × 2
        // / 2π = 1.
        return (int)((Math.toRadians(aLongitude) + Math.PI) * (1 << aZ) / (2 * Math.PI));
} 
// 交错 x、y 的各位，并在最高位加上级别标记，得到瓦片哈希
private long getHash(int aX, int aY, int aZ) { 
        // Example: aX = 1, aY = 1, aZ = 1 sets bit 0 from x and bit 1 from y, giving 3, and the
        // marker 1 << 2 makes 7; for tiles in range, the marker keeps equal x and y at different
        // zooms apart.
        long hash = 0; 
        for (int i = 0; i < aZ; i++) {
                hash |= ((aX & 1L << i) << i) | ((aY & 1L << i) << (i + 1));  
        } 
        return hash | ((long)1 << aZ * 2);  
} 

private double asinh(double arg) {
        // Inverse hyperbolic sine computed as ln(x + √(1 + x²)), used by fromLatitude.
        return Math.log(Math.sqrt(1 + Math.pow(arg, 2)) + arg);   
} 
}
