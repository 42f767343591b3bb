/*
 * Builds GET and POST requests that carry the client version as User-Agent, sends them through one
 * shared DefaultHttpClient, and turns each answer into text or a parsed type. Every sending path
 * goes through execute, which passes on only status 200 and turns any other status into an
 * exception after draining the body. doHttpRequest decodes the body as text for the JSON parser.
 * doHttpRequestXml hands raw bytes to an XML parser and treats a null result as a parse failure.
 * createHttpURLConnectionPost bypasses the shared client for multipart uploads and sets its own
 * timeouts.
 */
package com.welrolio.map.http;

import com.welrolio.map.download.DownLoadService;
import com.welrolio.map.error.WelroLioMapCredentialsException;
import com.welrolio.map.error.WelroLioMapError;
import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.error.WelroLioMapParseException;
import com.welrolio.map.parsers.json.Parser;
import com.welrolio.map.types.WelrolioMapType;
import com.welrolio.map.utils.JSONUtils;
import com.welrolio.map.xml.ParserString;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * The HttpApi requests over one shared client: status 200 goes to the parser, 401, 404, 500 and
 * any other status become the matching error.
 */
public abstract class AbstractHttpApi implements HttpApi {

	/**
	 * 10,000 ms, applied only to the connect and read timeouts of createHttpURLConnectionPost; the
	 * shared client keeps whatever timeouts DownLoadService.createHttpClient gave it.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Passed in by the caller and used for every request, so its connection pool and settings are
	 * shared by all calls on this object.
	 */
	private final DefaultHttpClient mHttpClient;
	private final String mClientVersion;

	public AbstractHttpApi(DefaultHttpClient httpClient, String clientVersion) {
		mHttpClient = httpClient;
		mClientVersion = clientVersion;
	}

	/**
	 * A thread-safe pooled client; each request goes through the JVM's proxy settings
	 * (http.proxyHost/http.proxyPort) as they are when it is sent.
	 */
	public static final DefaultHttpClient createHttpClient() {
		// The base client comes from DownLoadService; only its route planner is replaced here.
		DefaultHttpClient client = DownLoadService.createHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager()
				.getSchemeRegistry(), ProxySelector.getDefault()));
		return client;
	}

	@Override
	public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		List<NameValuePair> params = DownLoadService.stripNulls(nameValuePairs);
		HttpGet httpGet = new HttpGet(params.isEmpty() ? url : url + "?"
				+ URLEncodedUtils.format(params, "UTF-8"));
		// addHeader appends, so a caller that adds its own User-Agent sends two of them.
		httpGet.addHeader("User-Agent", mClientVersion);
		return httpGet;
	}

	@Override
	public HttpPost createHttpPost(String url, NameValuePair... nameValuePairs) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("User-Agent", mClientVersion);
		try {
			// The body is sent form-urlencoded in UTF-8; every JVM supports UTF-8, so the catch
			// only rewraps an exception that cannot occur in practice.
			httpPost.setEntity(new UrlEncodedFormEntity(DownLoadService.stripNulls(nameValuePairs), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return httpPost;
	}

	@Override
	public String doHttpPost(String url, NameValuePair... nameValuePairs)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException {
		// UTF-8 is used only when the response names no charset; a declared charset takes
		// precedence.
		return EntityUtils.toString(execute(createHttpPost(url, nameValuePairs)).getEntity(),
				"UTF-8");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WelrolioMapType> T doHttpRequest(HttpRequestBase request,
			Parser<? extends WelrolioMapType> parser)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException {
		// The cast is unchecked, so if the caller's T does not match the parser's type, the
		// ClassCastException appears at the call site, not here.
		String body = EntityUtils.toString(execute(request).getEntity(), "UTF-8");
		return (T) JSONUtils.consume(parser, body);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WelrolioMapType> T doHttpRequestXml(HttpRequestBase request,
			ParserString<? extends WelrolioMapType> parser)
			throws WelroLioMapCredentialsException, WelroLioMapParseException,
			WelroLioMapException, IOException {
		// The body is kept as bytes rather than text, so the XML parser reads the document's own
		// encoding declaration.
		byte[] body = EntityUtils.toByteArray(execute(request).getEntity());
		T result = (T) parser.parse(new ByteArrayInputStream(body));
		// The XML parsers return null instead of throwing on bad input (see
		// SoftwareUpdateParsers); this check turns that null into a parse exception for the
		// caller.
		if (result == null) {
			throw new WelroLioMapParseException("无法解析服务器的响应。");
		}
		return result;
	}

	@Override
	public HttpURLConnection createHttpURLConnectionPost(URL url, String boundary)
			throws IOException {
		// The connection is returned unconnected and its status is never checked here; the caller
		// writes the multipart body, delimited by the same boundary, and reads the answer itself.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("User-Agent", mClientVersion);
		// The boundary given here must match the one the caller writes between parts, or the
		// server cannot split the body.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return conn;
	}

	/**
	 * Runs the request; only a 200 answer is returned, with its entity still to be read.
	 */
	protected HttpResponse execute(HttpRequestBase request) throws WelroLioMapException,
			IOException {
		HttpResponse response;
		try {
			response = mHttpClient.execute(request);
		} catch (IOException e) {
			// Aborting releases the pooled connection, so a failed request does not hold it.
			request.abort();
			throw e;
		}
		int status = response.getStatusLine().getStatusCode();
		if (status == 200) {
			return response;
		}
		// The error body is drained before throwing so that the connection can be reused; on the
		// 200 path the callers above read the entity to the end for the same reason.
		EntityUtils.consume(response.getEntity());
		String line = response.getStatusLine().toString();
		// Anything other than 200 is an error: 201 or 204 ends up in default just like 503, 404
		// and other statuses become WelroLioMapException, 500 becomes WelroLioMapError, and 401
		// becomes the credentials exception.
		switch (status) {
		case 401:
			throw new WelroLioMapCredentialsException(line);
		case 404:
			throw new WelroLioMapException("请求的地址不存在: " + line);
		case 500:
			throw new WelroLioMapError("服务器内部错误: " + line);
		default:
			throw new WelroLioMapException("服务器返回错误: " + line);
		}
	}
}
