/*
 * Declares the HTTP layer: building GET and POST requests from a URL and name–value pairs, running
 * a request and turning its response into a WelrolioMapType through either a JSON Parser or an XML
 * ParserString, and opening raw multipart POST connections. Every method that runs a request can
 * fail with credential, parse or general map exceptions as well as IOException.
 */
package com.welrolio.map.http;

import com.welrolio.map.error.WelroLioMapCredentialsException;
import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.error.WelroLioMapParseException;
import com.welrolio.map.parsers.json.Parser;
import com.welrolio.map.types.WelrolioMapType;
import com.welrolio.map.xml.ParserString;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpApi {
	public HttpGet createHttpGet(String url,
			NameValuePair... nameValuePairs);

	public HttpPost createHttpPost(String url,
			NameValuePair... nameValuePairs);

	/**
	 * Unlike the parser-based calls, this POST hands back a plain String rather than a parsed
	 * type.
	 */
	public String doHttpPost(String url, NameValuePair... nameValuePairs)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException;


	/**
	 * The given parser turns the response into a WelrolioMapType.
	 */
	public <T extends WelrolioMapType> T doHttpRequest(HttpRequestBase request, Parser<? extends WelrolioMapType> parser)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException;

	//XML 解析
	public <T extends WelrolioMapType> T doHttpRequestXml(HttpRequestBase request, ParserString<? extends WelrolioMapType> parser)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException;

	
	
	/**
	 * Opens a POST connection for a multipart body with the given boundary; the caller writes
	 * the body.
	 */
	public HttpURLConnection createHttpURLConnectionPost(URL url,
			String boundary) throws IOException;

	
}
