/*
 * Runs HTTP GET and POST requests off the caller's thread on one shared cached thread pool.
 * aSyncGet and aSyncPost only queue a task that calls request. request builds the address with the
 * encoded query, applies the static timeouts and the headers, and writes any body as UTF-8. It
 * then reads the whole response or error body into memory and disconnects. Only after that does
 * the callback run on the same worker thread.
 */
package com.linecorp.lgcore.util.httpclient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * HttpClient
 * LGCore
 * Asynchronous HTTP GET and POST. Each request runs on a worker thread and hands the whole response
 * body (or the error body) with the HTTP code to the Response callback on that thread.
 */
public class HttpClient {
	/**
	 * data is null when the request failed before a body was read or no stream was given, code
	 * stays -1 when no status was received, and e is the exception caught, else null.
	 */
	public interface Response {
		void onResponse(InputStream data, int code, Exception e);
	}

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Timeouts are in milliseconds and static, so a change applies to every request that reaches
	 * connection setup afterwards.
	 */
	private static int connectionTimeout = 10000;
	private static int readTimeout = 10000;

	public static void setConnectionTimeout(int timeout) {
		connectionTimeout = timeout;
	}

	public static void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	/**
	 * params go into the query string, headers are the request properties.
	 */
	public static void aSyncGet(final boolean isHttps, final String url, final Map<String, String> params,
			final Map<String, String> headers, final Response cb) {
		executor.execute(new Runnable() {
			public void run() {
				request("GET", isHttps, url, params, headers, null, cb);
			}
		});
	}

	public static void aSyncPost(final boolean isHttps, final String url, final Map<String, String> params,
			final Map<String, String> headers, final String body, final Response cb) {
		executor.execute(new Runnable() {
			public void run() {
				request("POST", isHttps, url, params, headers, body, cb);
			}
		});
	}

	/**
	 * A url without a scheme gets https:// or http:// as isHttps says.
	 */
	private static void request(String method, boolean isHttps, String url, Map<String, String> params,
			Map<String, String> headers, String body, Response cb) {
		HttpURLConnection conn = null;
		InputStream data = null;
		int code = -1;
		Exception error = null;
		try {
			String address = url.contains("://") ? url : (isHttps ? "https://" : "http://") + url;
			String query = makeQuery(params);
			if (query.length() > 0) {
				// A url with a query gets '&': "h/p?a=1" plus {b: 2} gives "h/p?a=1&b=2".
				address += (address.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// aSyncGet always passes null here. setDoOutput must come before getOutputStream.
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			code = conn.getResponseCode();
			// Codes of 400 and up carry their body on the error stream. getErrorStream can return
			// null, which leaves data null.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			// The body is buffered whole because disconnect in finally would otherwise close the
			// stream before the callback reads it.
			data = in == null ? null : new ByteArrayInputStream(readAll(in));
		} catch (Exception e) {
			error = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The callback runs after disconnect, also on failure, and an exception it throws is not
		// caught here.
		cb.onResponse(data, code, error);
	}

	private static String makeQuery(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// A null value is sent empty, as "k=". Keys and values are form-encoded in UTF-8,
				// so a space becomes '+'.
				String value = param.getValue() == null ? "" : param.getValue();
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return query.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The loop stops at end of stream, and the stream is closed in finally even when
			// reading fails.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
