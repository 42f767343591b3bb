/*
 * Gives callers one object for every network feature: each instance method forwards its arguments
 * unchanged to the MapHttpApiV1 given at construction and returns its result. createHttpApi builds
 * that client, so the usual order is createHttpApi, then the constructor, then the request
 * methods. The remaining members are shared constants and two marker annotations.
 */
package com.welrolio.map.app;

import android.content.Context;

import com.welrolio.map.data.GeoCoord;
import com.welrolio.map.data.GeoProvider;
import com.welrolio.map.error.WelroLioMapError;
import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.setting.MapDate;
import com.welrolio.map.types.BusRoutes;
import com.welrolio.map.types.FeedBack;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.JsonBus;
import com.welrolio.map.types.MoreSoftwareDownload;
import com.welrolio.map.types.Poi;
import com.welrolio.map.types.SoftwareUpdate;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class WelroLioMap {
	public static final boolean DEBUG = false;
	public static final boolean PARSER_DEBUG = false;
	public static final String MALE = "male";
	public static final String FEMALE = "female";
	public static final String FOURSQUARE_API_DOMAIN = Preferences.PREFS_NAME;
	
	/**
	 * Never reassigned after construction. All request methods share it, so they share its single
	 * HttpApi and HTTP client.
	 */
	private MapHttpApiV1 mapHttpApiV1;
	
	/**
	 * A null client is stored without a check, and the first request method then throws
	 * NullPointerException.
	 */
	@V1
	public WelroLioMap(MapHttpApiV1 mapHttpApiV1) {
		super();
		this.mapHttpApiV1 = mapHttpApiV1;
	}

	/**
	 * Returns a new MapHttpApiV1 on each call. Pass isAddplication false, since only then does the
	 * client get the HttpApi that every request needs.
	 */
	public static final MapHttpApiV1 createHttpApi (String value,boolean isAddplication) {
		return new MapHttpApiV1(value,isAddplication);
	}
	
	/**
	 * Searches all cities; batch is the result page number, with ten results per page.
	 */
	@V1
	public Group<Poi> addCheAllIn(String string,int batch) throws WelroLioMapException, WelroLioMapError, IOException{
		return mapHttpApiV1.addMapSearchAllIn(string,batch);
	}
	
	/**
	 * Nearby search around coord; a null coord throws NullPointerException when the URL is built.
	 */
	@V1
	public Group<Poi> addCheIn(String string,int batch,GeoCoord coord) throws WelroLioMapException, WelroLioMapError, IOException{
		return mapHttpApiV1.addMapSearchsIn(string,batch,coord);
	}

	@V1
	public SoftwareUpdate addSoftwareUpdate(String name) throws WelroLioMapException, WelroLioMapError, IOException {
		return mapHttpApiV1.addSoftwareUpdate(name);
	}
	
	@V1
	public Group<MoreSoftwareDownload> addMoreSoftware() throws WelroLioMapException, WelroLioMapError, IOException {
		return mapHttpApiV1.addMoreSoftware();
	}

	/**
	 * file_name is used as the search keyword, and type must be "BR" or "R", as
	 * MapHttpApiV1.addJsonBus expects.
	 */
	@V1
	public Group<JsonBus> addJsonBus(String file_name,String city_name,String type) throws WelroLioMapException, WelroLioMapError, IOException {
		return mapHttpApiV1.addJsonBus(file_name,city_name,type);
	}
	/**
	 * from_ and to_ must carry coordinates, since their longitude and latitude become the route
	 * endpoints.
	 */
	@V1
	public Group<BusRoutes> addBusRoutes(GeoProvider.GeoLocation from_,GeoProvider.GeoLocation to_,String type,String city_name) throws WelroLioMapException, WelroLioMapError, IOException {
		return mapHttpApiV1.addBusRoutes(from_,to_,type,city_name);
	}
	
	/**
	 * The reply comes back parsed from XML into a FeedBack.
	 */
	@V1
	public FeedBack addFeedBack(String version,String feedback,String contact) throws WelroLioMapException, WelroLioMapError, IOException {
		return mapHttpApiV1.addFeedBack(version, feedback, contact);
	}
	
	
	/**
	 * 
	 * @param city 城市
	 * @return 取回数据成功返回List<MapDate>，否则返回null
	 * @throws ParserConfigurationException 
	 * @throws WelroLioMapException 
	 * @throws WelroLioMapError 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 * @throws SAXException 
	 */
	@V1
	public List<MapDate> addDownLoadContente(String city,Context context) throws WelroLioMapException, WelroLioMapError, IOException, ParserConfigurationException, SAXException, XmlPullParserException
	{
		return mapHttpApiV1.addDownLoadContente(city, context);
	}


	@interface V1 {
	}
	@interface LocationRequired {
	}
}
