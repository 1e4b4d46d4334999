package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Cookies of the board screen: the sync with the WebView's store, and the user-info cookie that
 * a page asks for, which is taken away again when the screen is hidden.
 */
public class NoticeCookieManager {
	static final String USER_INFO_COOKIE = "userHash";

	/**
	 * The URLs the user-info cookie was set on, so clearNoticeCookie expires exactly those.
	 */
	private static final Set<String> cookieUrls = new HashSet<String>();

	public static void createCookieSyncManager(Context context) {
		// Must run before startCookieSync or stopCookieSync, which use the created instance.
		CookieSyncManager.createInstance(context);
	}

	public static void startCookieSync() {
		CookieSyncManager.getInstance().startSync();
	}

	public static void stopCookieSync() {
		CookieSyncManager.getInstance().stopSync();
	}

	static synchronized void setNoticeCookie(String url, String value) {
		CookieManager.getInstance().setCookie(url, USER_INFO_COOKIE + "=" + value);
		cookieUrls.add(url);
	}

	/** Expires the user-info cookie on every URL it was set for. */
	public static synchronized void clearNoticeCookie() {
		for (String url : cookieUrls) {
			// A past expiry date makes the WebView's store drop the cookie.
			CookieManager.getInstance().setCookie(url, USER_INFO_COOKIE + "=; expires=Thu, 01 Jan 1970 00:00:00 GMT");
		}
		cookieUrls.clear();
	}
}
