package jp.quatenex.common.android.notice.commons;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpClientHelper {

	/**
	 * A connection pool that several threads may use at once, for http and https.
	 */
	@SuppressWarnings("deprecation")
	public static ClientConnectionManager newMultiClientConnectionManager(HttpParams params) {
		// The default scheme registry maps http to port 80 and https to port 443, each with the
		// library's default socket factory.
		return new ThreadSafeClientConnManager(params, SchemeRegistryFactory.createDefault());
	}
}
