/*
 * Wraps a DefaultHttpClient for GET and POST calls. GET parameters are appended to the URL, and
 * POST parameters become a UTF-8 form body. Every call funnels into request(), which adds headers,
 * runs the client and optionally unwraps gzip. Callers either get the raw HttpResponse, which they
 * must consume, or use the *AndConsume/getText/postText/getBitmap variants, which consume it for
 * them. Construction needs each instance to be closed exactly once, because the static pool gCcm
 * and the openClients count are shared across instances.
 */
package jp.quatenex.common.android.notice.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.quatenex.common.android.notice.LineNoticeConfig;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Thin wrapper over DefaultHttpClient. All instances share one static connection manager, which
 * is shut down when the last open instance is closed.
 */
public class SimpleHttpClient implements Closeable {
	private static final LogObject log = new LogObject(SimpleHttpClient.class.getSimpleName());

	/**
	 * A typed null, so calls such as get(url, null, NULL_PARAM) pick the NameValuePair overload
	 * instead of being ambiguous with the List overload.
	 */
	public static final NameValuePair NULL_PARAM = null;

	/**
	 * Milliseconds, used as the read (SO) timeout in newDefaultHttpParams.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 20000;

	private static final long DEFAULT_KEEP_ALIVE_DURATION = 10000; // 10 sec

	/**
	 * Lazily built template that each instance clones, so a per-instance user agent never changes
	 * the shared copy.
	 */
	private static volatile BasicHttpParams defaultParams;

	/**
	 * Created by the first constructor that finds it null, and cleared by the close() that brings
	 * openClients to zero.
	 */
	public static volatile ClientConnectionManager gCcm = null;

	/** Instances made and not yet closed. */
	private static final AtomicInteger openClients = new AtomicInteger();

	/**
	 * Makes close() act once per instance, so repeated calls cannot decrement openClients more
	 * than once.
	 */
	private final AtomicBoolean closed = new AtomicBoolean();

	/**
	 * Kept only for the getter; the client itself receives the handler through the setter.
	 */
	private HttpRequestRetryHandler httpRequestRetryHandler = null;

	protected final DefaultHttpClient client;

	/**
	 * Governs both the request interceptor added in the constructor and the response unwrapping in
	 * request().
	 */
	protected final boolean useGzip;

	/**
	 * No user agent, gzip enabled.
	 */
	public SimpleHttpClient() {
		this(null);
	}

	public SimpleHttpClient(String userAgent) {
		this(userAgent, true);
	}

	/**
	 * The pool is built from fresh default params without the user agent, while the client uses
	 * this instance's params, which may carry one. The count is incremented only after the client
	 * exists.
	 */
	public SimpleHttpClient(String userAgent, boolean useGzip) {
		HttpParams params = initHttpParams(userAgent);
		if (gCcm == null) {
			gCcm = HttpClientHelper.newMultiClientConnectionManager(newDefaultHttpParams());
		}

		client = new DefaultHttpClient(gCcm, params);
		openClients.incrementAndGet();

		this.useGzip = useGzip;

		if (useGzip) {
			client.addRequestInterceptor(GzipHttpRequestInterceptor.getInstance());
		}

		// The same duration is returned for every response, regardless of its keep-alive headers.
		client.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
			@Override
			public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
				return DEFAULT_KEEP_ALIVE_DURATION;
			}
		});
		// Connections are marked reusable only when the response allows the connection to be kept
		// open.
		client.setReuseStrategy(new DefaultConnectionReuseStrategy());
	}

	/**
	 * Null-safe for both the response and its entity.
	 */
	public static void consumeContent(HttpResponse res) {
		if (res != null) {
			consumeContent(res.getEntity());
		}
	}

	/**
	 * Consuming the entity lets its pooled connection be reused; failures are only logged at
	 * verbose level.
	 */
	public static void consumeContent(HttpEntity entity) {
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (Exception ignore) {
				log.verbose(ignore);
			}
		}
	}

	/**
	 * BitmapFactory returns null when the data cannot be decoded. The finally block closes the
	 * stream and then consumes the entity, even if decoding throws.
	 */
	public static Bitmap extractEntityBitmap(HttpResponse res) throws Exception {
		HttpEntity entity = null;
		InputStream is = null;
		try {
			entity = res.getEntity();
			is = new BufferedInputStream(entity.getContent());
			return BitmapFactory.decodeStream(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
					log.verbose(ignore);
				}
			}
			consumeContent(entity);
		}
	}

	/**
	 * UTF-8 is the fallback charset when the entity declares none. The entity is consumed
	 * afterwards even if reading fails.
	 */
	public static String extractEntityText(HttpResponse res) throws Exception {
		HttpEntity entity = null;
		try {
			entity = res.getEntity();
			return EntityUtils.toString(entity, "UTF-8");
		} finally {
			consumeContent(entity);
		}
	}

	protected static String makeUrl(String url, NameValuePair param) {
		boolean hasQuestion = url.indexOf('?') > 0;
		StringBuilder sb = new StringBuilder(url.length() + 30).append(url).append(hasQuestion ? '&' : '?').append(param.getName()).append('=')
				.append(EscapeUtils.encodeUrl(param.getValue()));
		return sb.toString();
	}

	protected static String makeUrl(String url, List<NameValuePair> paramList) {
		boolean hasQuestion = url.indexOf('?') > 0;
		StringBuilder sb = new StringBuilder(url.length() + paramList.size() * 30);
		sb.append(url);
		int size = paramList.size();
		NameValuePair param;
		for (int i = 0; i < size; i++) {
			param = paramList.get(i);
			if (!hasQuestion) {
				sb.append('?');
				hasQuestion = true;
			} else {
				sb.append('&');
			}
			sb.append(param.getName()).append('=').append(EscapeUtils.encodeUrl(param.getValue()));
		}
		return sb.toString();
	}

	private static BasicHttpParams getDefaultHttpParams() {
		if (defaultParams == null) {
			defaultParams = newDefaultHttpParams();
		}
		return defaultParams;
	}

	/**
	 * Setting the agent on a clone keeps defaultParams untouched. If cloning fails, fresh defaults
	 * are used, and the user agent is not applied to them.
	 */
	private static BasicHttpParams getDefaultHttpParams(String userAgent) {
		BasicHttpParams params;
		try {
			params = (BasicHttpParams) getDefaultHttpParams().clone();
			if (StringUtils.isNotEmpty(userAgent)) {
				HttpProtocolParams.setUserAgent(params, userAgent);
			}
		} catch (Exception notOccurred) {
			log.verbose(notOccurred);
			params = newDefaultHttpParams();
		}
		return params;
	}

	/**
	 * Stale checking is off, the connection timeout comes from LineNoticeConfig, the read timeout
	 * is 20 s, buffers are 8 KiB, and redirects are followed.
	 */
	private static BasicHttpParams newDefaultHttpParams() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, LineNoticeConfig.getConnectionTimeout());
		HttpConnectionParams.setSoTimeout(params, DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
		HttpClientParams.setRedirecting(params, true); // do redirect
		return params;
	}

	/**
	 * The first close of the last open instance shuts down the shared pool and clears gCcm, so
	 * the next new instance creates a new pool.
	 */
	@Override
	public final void close() {
		if (!closed.getAndSet(true) && openClients.decrementAndGet() == 0) {
			// This client's manager is the gCcm it was built with, so the shared pool is the one
			// being shut down.
			client.getConnectionManager().shutdown();
			gCcm = null;
		}
	}

	public HttpResponse get(String url) throws Exception {
		return get(url, null, NULL_PARAM);
	}

	public HttpResponse get(String url, NameValuePair param) throws Exception {
		return get(url, null, param);
	}

	public HttpResponse get(String url, List<NameValuePair> paramList) throws Exception {
		return get(url, null, paramList);
	}

	/**
	 * With a null param, the URL is used unchanged.
	 */
	public HttpResponse get(String url, List<Header> headerList, NameValuePair param) throws Exception {
		if (param != null) {
			url = makeUrl(url, param);
		}
		return request(new HttpGet(url), headerList);
	}

	/**
	 * A null or empty list leaves the URL unchanged.
	 */
	public HttpResponse get(String url, List<Header> headerList, List<NameValuePair> paramList) throws Exception {
		if (paramList != null && !paramList.isEmpty()) {
			url = makeUrl(url, paramList);
		}
		return request(new HttpGet(url), headerList);
	}

	/**
	 * The body is discarded, so only success or an exception is reported.
	 */
	public void getAndConsume(String url) throws Exception {
		consumeContent(get(url));
	}

	public void getAndConsume(String url, NameValuePair param) throws Exception {
		consumeContent(get(url, param));
	}

	public void getAndConsume(String url, List<NameValuePair> paramList) throws Exception {
		consumeContent(get(url, paramList));
	}

	public void getAndConsume(String url, List<Header> headerList, NameValuePair param) throws Exception {
		consumeContent(get(url, headerList, param));
	}

	public void getAndConsume(String url, List<Header> headerList, List<NameValuePair> paramList) throws Exception {
		consumeContent(get(url, headerList, paramList));
	}

	public Bitmap getBitmap(String url) throws Exception {
		return getBitmap(url, NULL_PARAM);
	}

	/**
	 * The bitmap helper consumes the response, so no separate cleanup is needed.
	 */
	public Bitmap getBitmap(String url, NameValuePair param) throws Exception {
		return extractEntityBitmap(get(url, null, param));
	}

	public Bitmap getBitmap(String url, List<NameValuePair> paramList) throws Exception {
		return extractEntityBitmap(get(url, null, paramList));
	}

	public String getText(String url) throws Exception {
		return getText(url, null, NULL_PARAM);
	}

	public String getText(String url, NameValuePair param) throws Exception {
		return getText(url, null, param);
	}

	public String getText(String url, List<NameValuePair> paramList) throws Exception {
		return getText(url, null, paramList);
	}

	/**
	 * Reads the whole body as a string and consumes the response.
	 */
	public String getText(String url, List<Header> headerList, NameValuePair param) throws Exception {
		return extractEntityText(get(url, headerList, param));
	}

	public String getText(String url, List<Header> headerList, List<NameValuePair> paramList) throws Exception {
		return extractEntityText(get(url, headerList, paramList));
	}

	public HttpParams getHttpParams() {
		return client.getParams();
	}

	/**
	 * The caller owns the returned response and must consume it. With gzip on, the response is
	 * passed through GzipHttpResponseHelper.checkAndSetGzipEntity, and its return value replaces
	 * it.
	 */
	public HttpResponse request(HttpUriRequest req) throws Exception {
		if (LineNoticeConfig.isDebug()) {
			log.verbose(req.getURI());
		}
		HttpResponse res = client.execute(req);
		if (useGzip) {
			res = GzipHttpResponseHelper.checkAndSetGzipEntity(res);
		}
		return res;
	}

	/**
	 * Headers are added alongside any already on the request, not replacing them, in list order.
	 */
	public HttpResponse request(HttpUriRequest req, List<Header> headerList) throws Exception {
		if (headerList != null && !headerList.isEmpty()) {
			int size = headerList.size();
			for (int i = 0; i < size; i++) {
				req.addHeader(headerList.get(i));
			}
		}
		return request(req);
	}

	/**
	 * The cast selects the HttpEntity overload, so the POST is sent with no body.
	 */
	public HttpResponse post(String url) throws Exception {
		return post(url, (HttpEntity) null);
	}

	public HttpResponse post(String url, NameValuePair param) throws Exception {
		return post(url, null, param);
	}

	public HttpResponse post(String url, List<NameValuePair> paramList) throws Exception {
		return post(url, null, paramList);
	}

	public HttpResponse post(String url, HttpEntity entity) throws Exception {
		return post(url, null, entity);
	}

	/**
	 * A single parameter is wrapped in a one-element NameValuePairList; a null one yields a null
	 * list and therefore no body.
	 */
	public HttpResponse post(String url, List<Header> headerList, NameValuePair param) throws Exception {
		NameValuePairList list = null;
		if (param != null) {
			list = new NameValuePairList(1);
			list.add(param);
		}
		return post(url, headerList, list);
	}

	/**
	 * A null or empty list gives a null entity and a bodiless POST; otherwise the body is
	 * form-encoded in UTF-8.
	 */
	public HttpResponse post(String url, List<Header> headerList, List<NameValuePair> paramList) throws Exception {
		UrlEncodedFormEntity entity = null;
		if (paramList != null && !paramList.isEmpty()) {
			entity = new UrlEncodedFormEntity(paramList, "UTF-8");
		}
		return post(url, headerList, entity);
	}

	/**
	 * A null entity is passed straight to setEntity, so such a POST has no body.
	 */
	public HttpResponse post(String url, List<Header> headerList, HttpEntity entity) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return request(post, headerList);
	}

	public void postAndConsume(String url) throws Exception {
		consumeContent(post(url));
	}

	public void postAndConsume(String url, NameValuePair param) throws Exception {
		consumeContent(post(url, param));
	}

	public void postAndConsume(String url, List<NameValuePair> paramList) throws Exception {
		consumeContent(post(url, paramList));
	}

	public void postAndConsume(String url, HttpEntity entity) throws Exception {
		consumeContent(post(url, entity));
	}

	public void postAndConsume(String url, List<Header> headerList, NameValuePair param) throws Exception {
		consumeContent(post(url, headerList, param));
	}

	public void postAndConsume(String url, List<Header> headerList, List<NameValuePair> paramList) throws Exception {
		consumeContent(post(url, headerList, paramList));
	}

	public void postAndConsume(String url, List<Header> headerList, HttpEntity entity) throws Exception {
		consumeContent(post(url, headerList, entity));
	}

	public String postText(String url) throws Exception {
		return extractEntityText(post(url));
	}

	public String postText(String url, NameValuePair param) throws Exception {
		return extractEntityText(post(url, param));
	}

	public String postText(String url, List<NameValuePair> paramList) throws Exception {
		return extractEntityText(post(url, paramList));
	}

	public String postText(String url, HttpEntity entity) throws Exception {
		return extractEntityText(post(url, entity));
	}

	public String postText(String url, List<Header> headerList, NameValuePair param) throws Exception {
		return extractEntityText(post(url, headerList, param));
	}

	public String postText(String url, List<Header> headerList, List<NameValuePair> paramList) throws Exception {
		return extractEntityText(post(url, headerList, paramList));
	}

	public String postText(String url, List<Header> headerList, HttpEntity entity) throws Exception {
		return extractEntityText(post(url, headerList, entity));
	}

	/**
	 * Subclasses override this to adjust params before the client is created. It runs inside the
	 * constructor, before any subclass fields are assigned.
	 */
	protected HttpParams customizeInitialHttpParams(HttpParams params) {
		return params;
	}

	/**
	 * Called only by the constructor; final so the clone-then-customize order stays fixed.
	 */
	protected final HttpParams initHttpParams(String userAgent) {
		return customizeInitialHttpParams(getDefaultHttpParams(userAgent));
	}

	/**
	 * @deprecated use customizeInitialHttpParams() instead
	 */
	@Deprecated
	protected void initHttpParams() {
	};

	/**
	 * Reads the client's cookie store, so cookies persist across calls on this instance but not
	 * across instances.
	 */
	public CookieStore getCookieStore() {
		return client.getCookieStore();
	}

	public void setCookieStore(final CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
	}

	public HttpRequestRetryHandler getHttpRequestRetryHandler() {
		return httpRequestRetryHandler;
	}

	/**
	 * Installs the handler on the client and keeps it for the getter. Until this is called, the
	 * getter returns null even though the client has its own default handler.
	 */
	public void setHttpRequestRetryHandler(HttpRequestRetryHandler httpRequestRetryHandler) {
		this.httpRequestRetryHandler = httpRequestRetryHandler;
		client.setHttpRequestRetryHandler(httpRequestRetryHandler);
	}

}
