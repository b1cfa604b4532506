/*
 * Blocking HTTP helper over HttpURLConnection, shared as one instance, so callers run it off the
 * main thread. GET builds a URL-encoded query string, POST sends a UTF-8 JSON body, and both read
 * the reply through one helper. A non-200 status or an IOException yields "", and the finally
 * block disconnects the connection.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;

import com.obnerel.commonsurport.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 请求，阻塞直到得到回复：返回回复的内容，失败时返回 ""，不会返回 null
 */
public class HttpDoRequest {
	private static final String TAG = "HttpDoRequest";
	private static final int TIMEOUT = 15 * 1000;
	private static final HttpDoRequest mInstance = new HttpDoRequest();

	public static HttpDoRequest getInstance(Context context) {
		return mInstance;
	}

	/** GET，参数按 URL 编码附在地址后 */
	public String doGetRequest(String url, HashMap<String, String> params) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined with & in the HashMap's iteration order; for example,
				// {packagename=a b} gives packagename=a+b.
				query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=')
						.append(encode(entry.getValue()));
			}
		}
		// A null or empty map leaves the URL unchanged, with no ? added.
		return doRequest(query.length() == 0 ? url : url + "?" + query, null);
	}

	/** POST，内容为 JSON 文本 */
	public String doPostRequest(String url, String json) {
		return doRequest(url, json);
	}

	private String doRequest(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null body means GET, the default method; any non-null body, even an empty one,
			// makes the request a POST.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// Only 200 counts as success; any other status, such as 201 or 404, returns "" without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the reply in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return result.toString("UTF-8");
		} catch (IOException e) {
			MLog.e(TAG, "doRequest() url=" + url, e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(String value) {
		// A null key or value is sent as an empty string.
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
