/*
 * Hands out one shared manager whose getSimpleHttpClient builds a new Apache DefaultHttpClient on
 * each call. Each client has a 15 s connect timeout and a 30 s socket timeout.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpClient 的提供者：每次给出一个新的 client，用完由调用者关闭
 */
public class HttpClientManager {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final HttpClientManager mInstance = new HttpClientManager();

	public static HttpClientManager getInstance(Context context) {
		return mInstance;
	}

	public DefaultHttpClient getSimpleHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		// setSoTimeout bounds the wait between packets of data, not the time for the whole
		// response.
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
