package jp.quatenex.common.android.notice;

import android.content.Context;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;

import jp.quatenex.common.android.notice.util.LanguageUtil;

import org.apache.http.NoHttpResponseException;

/**
 * Settings of the notice SDK, set by the host app before any request. The API host is a setting
 * (scheme, host and port, e.g. "http://127.0.0.1:8080"); nothing else names a server.
 */
public class LineNoticeConfig {
	private static Context context;
	private static String appId;
	private static String apiHost;
	/**
	 * Language and country are read from the default locale when the class loads. A later change
	 * of locale is seen only through setLanguage or setCountry.
	 */
	private static String language = LanguageUtil.getLanguageCode(Locale.getDefault());
	private static String country = Locale.getDefault().getCountry();
	private static String userId;
	private static boolean newly;
	private static Map<String, String> extras;
	private static AbstractLineNoticeListener listener;
	private static boolean debug;

	private static boolean useRetryPolicy = true;
	/**
	 * 3 means at most three attempts per request, the first one included.
	 */
	private static int retryCount = 3;
	private static final Collection<Class<? extends IOException>> exceptionBlacklist = new HashSet<Class<? extends IOException>>();
	private static final Collection<Class<? extends IOException>> exceptionWhitelist = new HashSet<Class<? extends IOException>>();
	/**
	 * 10 s.
	 */
	private static int connectionTimeout = 10000;

	static {
		// An unknown host or an SSL failure would fail again, so these are never retried.
		exceptionBlacklist.add(UnknownHostException.class);
		exceptionBlacklist.add(SSLException.class);
		// Dropped responses, socket errors and timeouts may pass, so these are retried.
		exceptionWhitelist.add(NoHttpResponseException.class);
		exceptionWhitelist.add(SocketException.class);
		exceptionWhitelist.add(SocketTimeoutException.class);
	}

	public static void init(Context context, String appId, String apiHost) {
		// Only the application context is kept, so no Activity is held past its life; context must
		// not be null.
		LineNoticeConfig.context = context.getApplicationContext();
		LineNoticeConfig.appId = appId;
		LineNoticeConfig.apiHost = apiHost;
	}

	/**
	 * @throws IllegalStateException when init has not given a context yet
	 */
	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("LineNoticeConfig context is not set");
		}
		return context;
	}

	public static void setContext(Context context) {
		// Unlike init, this keeps the given context as it is; pass an application context so no
		// Activity is held.
		LineNoticeConfig.context = context;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getApiHost() {
		return apiHost;
	}

	public static void setApiHost(String apiHost) {
		LineNoticeConfig.apiHost = apiHost;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		LineNoticeConfig.language = language;
	}

	public static String getCountry() {
		return country;
	}

	public static void setCountry(String country) {
		LineNoticeConfig.country = country;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		LineNoticeConfig.userId = userId;
	}

	public static boolean isNewly() {
		return newly;
	}

	public static void setNewly(boolean newly) {
		LineNoticeConfig.newly = newly;
	}

	/** May be null. */
	public static Map<String, String> getExtras() {
		return extras;
	}

	public static void setExtras(Map<String, String> extras) {
		LineNoticeConfig.extras = extras;
	}

	/** May be null. */
	public static AbstractLineNoticeListener getListener() {
		return listener;
	}

	public static void setListener(AbstractLineNoticeListener listener) {
		LineNoticeConfig.listener = listener;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		LineNoticeConfig.debug = debug;
	}

	public static boolean isUseRetryPolicy() {
		return useRetryPolicy;
	}

	/**
	 * retryCount is the most attempts one request may take, the first one included.
	 */
	public static void setRetryPolicy(boolean useRetryPolicy, int retryCount) {
		LineNoticeConfig.useRetryPolicy = useRetryPolicy;
		LineNoticeConfig.retryCount = retryCount;
	}

	public static int getRetryCount() {
		return retryCount;
	}

	/** Exception classes never retried; callers may add to it. */
	public static Collection<Class<? extends IOException>> getExceptionBlacklist() {
		return exceptionBlacklist;
	}

	/** Exception classes retried; callers may add to it. */
	public static Collection<Class<? extends IOException>> getExceptionWhitelist() {
		return exceptionWhitelist;
	}

	/** In milliseconds. */
	public static int getConnectionTimeout() {
		return connectionTimeout;
	}

	public static void setConnectionTimeout(int connectionTimeout) {
		LineNoticeConfig.connectionTimeout = connectionTimeout;
	}
}
