/*
 * Holds no state, so the single instance from getInstance can be added to any client.
 */
package jp.quatenex.common.android.notice.commons;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for a gzip-compressed response.
 */
public class GzipHttpRequestInterceptor implements HttpRequestInterceptor {
	private static final GzipHttpRequestInterceptor instance = new GzipHttpRequestInterceptor();

	public static HttpRequestInterceptor getInstance() {
		return instance;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		// A header the caller already set is left as it is, so the interceptor never overrides a
		// chosen encoding.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
