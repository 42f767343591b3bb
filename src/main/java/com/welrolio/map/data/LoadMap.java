/*
 * Sends a city keyword as a small XML document by POST to a fixed search URL and turns the XML
 * reply into a list of download entries. One lazily created instance holds a single
 * HttpURLConnection. Invoke must run first to open it. innerInvoke then writes the request, reads
 * the reply and disconnects, so each search needs a fresh Invoke.
 */
package com.welrolio.map.data;

import android.content.Context;

import com.welrolio.map.http.HttpException;
import com.welrolio.map.setting.DownloadContentList;
import com.welrolio.map.setting.MapDate;
import com.welrolio.map.types.DownLoadContent;
import com.welrolio.map.xml.AndroidSaxXml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class LoadMap {

	private static LoadMap instance_;
	private HttpURLConnection httpConn = null;
	/* 在这里改成自己的 url 地址 */
	private static final String strUrl = "http://map.client.mapservice.example/iPhone.php/MapSearch/index";
	private String requestString = null;
	private List<MapDate> listResponse;
	private URL url = null;

	// 获取URL对像
	private LoadMap() {
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every call after the first returns the same object, so all callers share its connection
	 * field.
	 */
	public static LoadMap instance() {
		if (instance_ == null) {
			instance_ = new LoadMap();
		}
		return instance_;
	}

	// 声名XML格式的数据
	private static String getXmlInfo(String city) {
		// The keyword goes inside a CDATA section, so characters such as < or & in a city name
		// need no escaping.
		StringBuffer sb = new StringBuffer();
		sb.append("<lasho>");
		sb.append("<post>");
		sb.append("<uid>");
		sb.append("<![CDATA[]]>");
		sb.append("</uid>");
		sb.append("<deviceid>");
		sb.append("<![CDATA[]]>");
		sb.append("</deviceid>");
		sb.append("<keywords>");
		sb.append("<![CDATA[");
		sb.append(city);
		sb.append("]]>");
		sb.append("</keywords>");
		sb.append("</post>");
		sb.append("</lasho>");
		return sb.toString();
	}

	public void Invoke() {
		try {
			// Sets 20-second connect and read timeouts. An IOException here is only printed; a
			// later failure then surfaces from innerInvoke as an RpcException.
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("POST");// 提交类型
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Pragma", "no-cache");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Cache-Control", "no-cache");
			httpConn.setRequestProperty("Charset", "UTF-8");
			httpConn.setRequestProperty("Content-Type",
					"text/xml; charset=UTF-8");
			// 连接超时时间
			int connectTimeout = 20000;
			httpConn.setConnectTimeout(connectTimeout);
			// 回应超时时间
			int readTimeout = 20000;
			httpConn.setReadTimeout(readTimeout);

			httpConn.connect();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public List<DownLoadContent> innerInvoke(String strName, Context context)
			throws HttpException.RpcException {
		InputStream is = null;
		OutputStream os = null;
		try {
			// 发送文件流
			os = httpConn.getOutputStream();
			requestString = getXmlInfo(strName);
			// UTF-8 matches the charset declared in the Content-Type header.
			byte[] requestStringBytes = requestString.getBytes("utf-8"); // 如果中文如："中文"
																			// ，肯定要编码，不然乱码
			os.write(requestStringBytes);
			os.flush();

			// Only HTTP 200 leads to parsing; any other status falls through to return null.
			int code = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == code) {
				// 返回文件流
				is = httpConn.getInputStream();
				// 获取XML报文
				listResponse = AndroidSaxXml.DownloadPullParseXML(is);
				DownloadContentList dl = new DownloadContentList(listResponse,
						context);
				return dl.getList();
			}
		} catch (Exception e) {
			// Any exception, including an XML parse error, becomes RpcException code -501 with a
			// network-failure message, and the original exception is not attached.
			throw new HttpException.RpcException(
					-501,
					"服务器连接失败， 请检查网络");
		} finally {
			// Streams are closed and the connection disconnected on every path, so the connection
			// is never reused.
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 关闭连接
			httpConn.disconnect();
		}
		return null;
	}
}
