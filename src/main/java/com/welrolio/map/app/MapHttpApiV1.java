/*
 * Builds and sends the app's network requests and turns each response into typed results. Feedback
 * and update checks post form fields to the servers in Preferences and parse XML. The
 * more-software, place search, bus search and route queries use JSON parsers, and the searches go
 * out as GET URLs to a remote search service. The map package lookup instead opens a raw
 * HttpURLConnection, writes an XML body and parses the reply itself. Every request goes through
 * the one HttpApi built in the constructor, which wraps this instance's single DefaultHttpClient.
 */
package com.welrolio.map.app;

import android.content.Context;

import com.welrolio.map.MapApplication;
import com.welrolio.map.data.GeoCoord;
import com.welrolio.map.data.GeoProvider;
import com.welrolio.map.error.WelroLioMapCredentialsException;
import com.welrolio.map.error.WelroLioMapError;
import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.http.AbstractHttpApi;
import com.welrolio.map.http.HttpApi;
import com.welrolio.map.http.HttpApiWithBasicAuth;
import com.welrolio.map.parsers.json.BusParser;
import com.welrolio.map.parsers.json.BusRoutesParser;
import com.welrolio.map.parsers.json.FeedBackParser;
import com.welrolio.map.parsers.json.GroupBusParser;
import com.welrolio.map.parsers.json.GroupBusRoutesParser;
import com.welrolio.map.parsers.json.GroupMoreSoftwareParser;
import com.welrolio.map.parsers.json.GroupParser;
import com.welrolio.map.parsers.json.MoreSoftwareParsers;
import com.welrolio.map.parsers.json.PoiParser;
import com.welrolio.map.parsers.xml.FeedBackParsers;
import com.welrolio.map.parsers.xml.SoftwareUpdateParsers;
import com.welrolio.map.setting.MapDate;
import com.welrolio.map.types.BusRoutes;
import com.welrolio.map.types.FeedBack;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.JsonBus;
import com.welrolio.map.types.MoreSoftwareDownload;
import com.welrolio.map.types.Poi;
import com.welrolio.map.types.SoftwareUpdate;
import com.welrolio.map.xml.AndroidSaxXml;
import com.welrolio.statistic.Statistic;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**  
 *   
 * MapHttpApiV1.java  提交数据  xml 数据  
 *   
 */
public class MapHttpApiV1 {
	/**
	 * Callers must construct with isAddplication false before making requests: only then is this
	 * assigned, and every request method below calls through it.
	 */
	private HttpApi mHttpApi;
	/**
	 * Created once per instance at field initialisation, before the constructor body runs, and
	 * handed to HttpApiWithBasicAuth together with value.
	 */
	private final DefaultHttpClient mHttpClient = AbstractHttpApi.createHttpClient();

	public MapHttpApiV1(String value,boolean isAddplication) {
		if (!isAddplication) {
			mHttpApi = new HttpApiWithBasicAuth(mHttpClient,value);
		}
	}

	/**
	 * Posts four form fields to url_feedback with "/index/STID/" and MapApplication.stid appended.
	 * For example, version "3.1" is sent as "android3.1". String.valueOf turns a null feedback or
	 * contact into the text "null". The reply is parsed as XML by FeedBackParsers wrapping a
	 * FeedBackParser.
	 */
	public FeedBack addFeedBack(String version,String feedback,String contact) throws WelroLioMapException, WelroLioMapCredentialsException,WelroLioMapError,IOException{
		// The call is counted before sending, so it is recorded even when the request then fails.
		Statistic.callApiCount(Preferences.url_feedback,"意见反馈的URL");
		HttpPost post = mHttpApi.createHttpPost(Preferences.url_feedback+"/index/STID/"+MapApplication.stid,new BasicNameValuePair("version", "android"+version),new BasicNameValuePair("feedback",String.valueOf(feedback)),new BasicNameValuePair("contact",String.valueOf(contact)),new BasicNameValuePair("source","示例离线地图"));
		return mHttpApi.doHttpRequestXml(post, new FeedBackParsers(new FeedBackParser()));
	}
	
	/**
	 * Follows the same pattern as addFeedBack: the call is counted, posted with a single softname
	 * field to software_update plus the STID path, and parsed as XML by SoftwareUpdateParsers.
	 */
	public SoftwareUpdate addSoftwareUpdate(String softname) throws WelroLioMapException, WelroLioMapCredentialsException,WelroLioMapError,IOException{
		Statistic.callApiCount(Preferences.software_update,"软件升级的URL");
		HttpPost post = mHttpApi.createHttpPost(Preferences.software_update+"/index/STID/"+MapApplication.stid,new BasicNameValuePair("softname", String.valueOf(softname)));
		return mHttpApi.doHttpRequestXml(post, new SoftwareUpdateParsers());
	}

	/**
	 * Unlike the two methods above, this call is not counted by Statistic and posts to
	 * advertiSements without the STID path. Position is fixed at "1", and the JSON reply goes
	 * through GroupMoreSoftwareParser.
	 */
	public Group<MoreSoftwareDownload> addMoreSoftware() throws WelroLioMapException, WelroLioMapCredentialsException,WelroLioMapError,IOException{
		HttpPost post = mHttpApi.createHttpPost(Preferences.advertiSements,new BasicNameValuePair("position", "1"),new BasicNameValuePair("type","json"));
		return mHttpApi.doHttpRequest(post, new GroupMoreSoftwareParser(new MoreSoftwareParsers()));
	}
	
	/**
	 * Searches the keyword across all cities (cityCode=total), ten results per page, and batch
	 * selects the page unchecked. URLEncoder.encode percent-encodes the keyword as UTF-8 and
	 * throws NullPointerException on a null keyword.
	 */
	public Group<Poi> addMapSearchAllIn(String keyword,int batch) throws WelroLioMapException, WelroLioMapCredentialsException,WelroLioMapError,IOException{
		String url = "http://search1.mapabc.com/sisserver?highLight=false&srctype=DIBIAO:10000%2BPOI&config=BESN&searchName="+URLEncoder.encode(keyword, "utf-8")+"&cityCode=total&searchType=&number=10&batch="+batch+"&a_k=YOUR_MAPABC_API_KEY&resType=JSON&enc=utf-8&sr=0&ctx=1495773";
		HttpGet httpGet = mHttpApi.createHttpGet(url);
		return mHttpApi.doHttpRequest(httpGet, new GroupParser(new PoiParser()));
	}
	
	public Group<Poi> addMapSearchsIn(String keyword,int batch,GeoCoord geo) throws WelroLioMapException, WelroLioMapCredentialsException,WelroLioMapError,IOException{
		// cenX takes the longitude and cenY the latitude. cityCode and the 5000 range are fixed in
		// the URL; batch is passed through unchanged.
		String url = "http://search1.mapabc.com/sisserver?highLight=false&srctype=DIBIAO:10000%2BPOI&config=BELSBXY&searchName="+URLEncoder.encode(keyword, "utf-8")+"&cityCode=010&cenX="+geo.getLongitude()+"&cenY="+geo.getLatitude()+"&searchType=&number=10&batch="+batch+"&a_k=YOUR_MAPABC_API_KEY&resType=JSON&enc=utf-8&sr=0&range=5000&naviflag=0&ctx=186577";
		// The centre coordinates are concatenated as raw doubles without encoding, so geo must be
		// non-null before the URL is built.
		HttpGet httpGet = mHttpApi.createHttpGet(url);
		return mHttpApi.doHttpRequest(httpGet, new GroupParser(new PoiParser()));
	}
		
	


	public Group<JsonBus> addJsonBus(String keyword,String city,String type) throws WelroLioMapException, WelroLioMapCredentialsException,WelroLioMapError,IOException{
		String url = null;
		// type must be "BR" or "R", ignoring case; any other value leaves url null. Only "BR"
		// adds BUS:20 to srctype.
		if ("BR".equalsIgnoreCase(type)) {
			// Both branches ask for one page of up to 20 results and encode keyword and city as
			// UTF-8. They differ only in srctype and ctx.
			url = "http://search1.mapabc.com/sisserver?highLight=false&srctype=BUS:20%2BDIBIAO%2BPOI&config=BESN" +
					"&searchName="+URLEncoder.encode(keyword, "utf-8")+"&cityCode="+URLEncoder.encode(city, "utf-8")+
					"&searchType=&number=20&batch=1&a_k=YOUR_MAPABC_API_KEY" +
					"&resType=JSON&enc=utf-8&sr=0&ctx=151046";
		}else if ("R".equalsIgnoreCase(type)) {			
			url = "http://search1.mapabc.com/sisserver?highLight=false&srctype=DIBIAO:10000%2BPOI&config=BESN" +
					"&searchName="+URLEncoder.encode(keyword, "utf-8")+
					"&cityCode="+URLEncoder.encode(city, "utf-8")+
					"&searchType=&number=20&batch=1&a_k=YOUR_MAPABC_API_KEY" +
					"&resType=JSON&enc=utf-8&sr=0&ctx=1716801";
		}
		HttpGet httpGet = mHttpApi.createHttpGet(url);
		// Either branch is parsed the same way, into JsonBus items by GroupBusParser.
		return mHttpApi.doHttpRequest(httpGet, new GroupBusParser(new BusParser()));
	}
	
	/**
	 * Asks for a route between two points. x1/y1 and x2/y2 take longitude then latitude as raw
	 * doubles; for example, a start at longitude 116.4, latitude 39.9 gives x1=116.4&y1=39.9. Only
	 * cityName is URL-encoded, and routeType is always 0.
	 */
	public Group<BusRoutes> addBusRoutes(GeoProvider.GeoLocation from_,GeoProvider.GeoLocation to_,String type,String cityName) throws WelroLioMapException, WelroLioMapCredentialsException,WelroLioMapError,IOException{
		double fromLon = from_.getCoord().getLongitude();  
		double fromLat = from_.getCoord().getLatitude();
		double toLon = to_.getCoord().getLongitude(); 
		double toLat = to_.getCoord().getLatitude();
		String url = "http://search1.mapabc.com/sisserver?highLight=false&config=BR&ver=2.0&x1="+fromLon+"&y1="+fromLat+"&x2="+toLon+
		"&y2="+toLat+"&cityCode="+URLEncoder.encode(cityName, "utf-8")+
		"&per=150&routeType=0&resType=json&enc=utf-8&a_k=YOUR_MAPABC_API_KEY" +
		"&ctx=1176247";
		HttpGet httpGet = mHttpApi.createHttpGet(url);
		return mHttpApi.doHttpRequest(httpGet, new GroupBusRoutesParser(new BusRoutesParser()));
	}
	
	/**
	 * 
	 * @param city 当前城市
	 * @return <lasho><post><uid><![CDATA[]]></uid><deviceid><![CDATA[]]></deviceid><keywords><![CDATA[北京]]></keywords></post></lasho>
	 */
	private static String getXmlInfo(String city) {
		// 拆开 "]]>"，避免关键字提前结束CDATA段
		String safeCity = city == null ? null : city.replace("]]>", "]]]]><![CDATA[>");
		// A null city is concatenated as the text "null". For example, "a]]>b" becomes
		// "a]]]]><![CDATA[>b", which an XML parser reads back as "a]]>b" across two CDATA
		// sections.
		String keywords = "<keywords><![CDATA[" + safeCity
		+ "]]></keywords>";
		// uid and deviceid are always sent as empty CDATA sections; only keywords carries data.
		return "<lasho><post><uid><![CDATA[]]></uid><deviceid><![CDATA[]]></deviceid>" + keywords	+ "</post></lasho>";
	}
	
    private String fullUrl(String url) {
        return null;
    }

	/**
	 * 
	 * @param city 当地城市
	 * @param context 
	 * @return 返回地图更新的版本
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws WelroLioMapError
	 * @throws WelroLioMapException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XmlPullParserException
	 */
	public List<MapDate> addDownLoadContente(String city,Context context)
			throws SocketTimeoutException, IOException, WelroLioMapError,
			WelroLioMapException, ParserConfigurationException, SAXException,
			XmlPullParserException {
		// The boundary is passed only to createHttpURLConnectionPost; nothing written to the body
		// below uses it.
		String boundary = "------------------319831265358979362846";
		List<MapDate> result = null;
		// Uses the same "/index/STID/" suffix as the feedback and update calls. The call is
		// counted after the URL is built and before any connection is made.
		URL url = new URL(Preferences.strUrl+"/index/STID/"+MapApplication.stid);
		Statistic.callApiCount(Preferences.strUrl,"地图包搜索url");
		// getOutputStream below throws ProtocolException unless the connection returned here has
		// output enabled.
		HttpURLConnection conn = mHttpApi.createHttpURLConnectionPost(url,boundary);

		OutputStream os = conn.getOutputStream();
		String requestString = getXmlInfo(city);
		// The body is encoded explicitly as UTF-8 so non-ASCII city names such as 北京 reach the
		// server byte for byte, whatever the device's default charset.
		byte[] requestStringBytes = requestString.getBytes("utf-8");
		// 往服务器端写内容
		os.write(requestStringBytes);		
		// Flush pushes the buffered bytes out before getResponseCode, which completes the request
		// and blocks until the status line arrives.
		os.flush();
		// 调用HttpURLConnection对象的getResponseCode()方法来从服务器获得响应代码
		int respondCode = conn.getResponseCode();
		// Any status other than 200 leaves result null, even another 2xx code; for example, both
		// 204 and 500 return null.
		if (HttpURLConnection.HTTP_OK == respondCode) {

			// Parsing reads the response stream directly, and its parser exceptions propagate to
			// the caller as declared.
			result = AndroidSaxXml.DownloadPullParseXML(conn.getInputStream());

		}

		return result;
	}
}
