package jp.quatenex.common.android.notice.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.model.LanSchmePair;

/**
 * Links in notices and board pages. Besides web and market links there is the SDK's own scheme,
 * lan://{host}?{query}: host "browser" opens the query URL in the browser, "userinfo" loads it
 * with the user-info cookie, "close" closes the screen; any other host goes to the app.
 */
public class LanLinkUtil {
	private static LogObject log = new LogObject("LAN-Link");

	private static final String LAN_SCHEME = "lan";
	private static final String HOST_BROWSER = "browser";
	private static final String HOST_LAN_USER_INFO = "userinfo";
	private static final String HOST_CLOSE = "close";

	public static boolean isHttpsWebLink(Uri uri) {
		// The scheme match ignores case. A URI with no scheme has a null scheme and matches none
		// of these checks.
		return "https".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isHttpWebLink(Uri uri) {
		return "http".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isMarketLink(Uri uri) {
		return "market".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isLanLink(Uri uri) {
		return LAN_SCHEME.equalsIgnoreCase(uri.getScheme());
	}

	/** In a new task, so the browser does not stack on the game. */
	public static void sendToBrowser(Context context, String url) {
		startView(context, url, true);
	}

	public static void sendToBrowserInCurrentTask(Context context, String url) {
		startView(context, url, false);
	}

	private static boolean startView(Context context, String url, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask) {
			// Needed when the context is not an Activity, such as the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			log.error("no activity for " + url);
			return false;
		}
	}

	/**
	 * The host and query of a lan link (the query as written, not decoded), or null when the link
	 * is not one.
	 */
	public static LanSchmePair getLanSchemePair(String url) {
		String prefix = LAN_SCHEME + "://";
		// Only the prefix ignores case here. The host keeps its case, which the host checks then
		// ignore.
		if (url == null || !url.toLowerCase().startsWith(prefix)) {
			return null;
		}
		String rest = url.substring(prefix.length());
		int q = rest.indexOf('?');
		String host = q < 0 ? rest : rest.substring(0, q);
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		if (host.length() == 0) {
			return null;
		}
		// The query is "" when there is no '?'.
		return new LanSchmePair(url, host, q < 0 ? "" : rest.substring(q + 1));
	}

	public static boolean isLanHostBrowser(String host) {
		return HOST_BROWSER.equalsIgnoreCase(host);
	}

	public static boolean isLanHostLanUserInfo(String host) {
		return HOST_LAN_USER_INFO.equalsIgnoreCase(host);
	}

	public static boolean isLanHostClose(String host) {
		return HOST_CLOSE.equalsIgnoreCase(host);
	}

	/**
	 * The cookie is set before loading so the first request carries it. clearNoticeCookie expires
	 * it later.
	 */
	public static void setCookieNLoadUrl(WebView view, String url) {
		NoticeCookieManager.setNoticeCookie(url, ApiHelper.makeUserHash());
		view.loadUrl(url);
	}

	/** Hands the link to the host app through the config's listener. */
	public static void sendLinkToApp(String url) {
		AbstractLineNoticeListener listener = LineNoticeConfig.getListener();
		log.debug("sendLinkToApp " + url + " listener:" + listener);
		// With no listener set, the link is dropped after logging.
		if (listener != null) {
			listener.onLinkToApp(url);
		}
	}

	/** http and https links go to the browser. */
	public static boolean checkAndExecuteWebLink(Context context, String url) {
		Uri uri = Uri.parse(url);
		if (isHttpsWebLink(uri) || isHttpWebLink(uri)) {
			sendToBrowser(context, url);
			return true;
		}
		return false;
	}

	/** lan links: browser to the browser, other hosts to the app; close has nothing to close here. */
	public static boolean checkAndExecuteLanLink(Context context, String url) {
		LanSchmePair lanPair = getLanSchemePair(url);
		if (lanPair == null) {
			return false;
		}
		if (isLanHostBrowser(lanPair.host)) {
			sendToBrowser(context, lanPair.query);
		} else if (!isLanHostClose(lanPair.host)) {
			// The app gets the whole lan link, not only the host.
			sendLinkToApp(lanPair.getFullScheme());
		}
		// Returns true for every lan link, close included, so callers try nothing else.
		return true;
	}

	/** Opens a market link in the store app; false when there is no link or no store. */
	public static boolean checkAndExecutePlayStore(Context context, String marketUrl) {
		if (StringUtils.isEmpty(marketUrl) || !isMarketLink(Uri.parse(marketUrl))) {
			return false;
		}
		return startView(context, marketUrl, true);
	}
}
