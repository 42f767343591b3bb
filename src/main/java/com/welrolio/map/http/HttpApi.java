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

/**
 * HTTP operations for the map client. The parameter lists are varargs, so they may be empty.
 */
public abstract interface HttpApi {
	public abstract HttpGet createHttpGet(String paramString,
			NameValuePair... paramArrayOfNameValuePair);

	public abstract HttpPost createHttpPost(String paramString,
			NameValuePair... paramArrayOfNameValuePair);

	/**
	 * Returns the response body as text.
	 */
	public abstract String doHttpPost(String url, NameValuePair... nameValuePairs)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException;


	/**
	 * The given parser turns the response into a WelrolioMapType.
	 */
	public abstract <T extends WelrolioMapType> T doHttpRequest(HttpRequestBase paramHttpRequestBase, Parser<? extends WelrolioMapType> paramParser)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException;

	//XML 解析
	public abstract <T extends WelrolioMapType> T doHttpRequestXml(HttpRequestBase paramHttpRequestBase, ParserString<? extends WelrolioMapType> paramParser)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException;

	
	
	/**
	 * Opens a POST connection for a multipart body with the given boundary; the caller writes
	 * the body.
	 */
	public abstract HttpURLConnection createHttpURLConnectionPost(URL url,
			String data) throws IOException;

	
}
