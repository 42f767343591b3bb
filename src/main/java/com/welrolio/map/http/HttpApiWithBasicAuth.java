package com.welrolio.map.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HttpApi that MapHttpApiV1 uses; the app sets no credentials, so it adds none.
 */
public class HttpApiWithBasicAuth extends AbstractHttpApi {

	public HttpApiWithBasicAuth(DefaultHttpClient httpClient, String clientVersion) {
		super(httpClient, clientVersion);
	}
}
