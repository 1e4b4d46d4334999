/*
 * Wraps a LINE SDK LineAuthManager to start and end LINE logins. login turns the shared
 * LGCoreConstants.uiLanguageCode into a Locale, starts the SDK login from the given activity, and
 * attaches the stored listener to the returned future. The listener comes from the two-argument
 * constructor or from setLineListener, so it should be in place before login is called.
 */
package com.linecorp.lgcore.login;

import android.app.Activity;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.LGCoreConstants;

import java.util.Locale;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

/**
 * Line Configure
 *
 */
public class LineConfigure {
	/** TAG */
	private static final String TAG = "LineConfigure";
	/** LINE AuthManager */
	private final LineAuthManager lineAuthManager;
	/** LineLoginFuture */
	private LineLoginFuture lineLoginFuture;
	/** Login Listener */
	private LineLoginFutureListener loginListener;

	public LineConfigure(final LineAuthManager lineAuthManager, final LineLoginFutureListener loginListener) {
		this.lineAuthManager = lineAuthManager;
		this.loginListener = loginListener;
	}

	public LineConfigure(final LineAuthManager lineAuthManager) {
		this.lineAuthManager = lineAuthManager;
	}

	/**
	 * Set login listener
	 * @param loginListener
	 */
	public void setLineListener(final LineLoginFutureListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * do login
	 * @param activity
	 */
	public void login(final Activity activity) {
		Log.d(TAG, "[login] start");

		try {
			Locale currentLocale;
			// "zh-Hans" maps to zh_CN and "zh-Hant" to zh_TW through the countries of the Locale
			// constants; other codes such as "ko" become a language-only locale.
			if ("zh-Hans".equals(LGCoreConstants.uiLanguageCode)) {
				currentLocale = new Locale("zh", Locale.SIMPLIFIED_CHINESE.getCountry());
			} else if ("zh-Hant".equals(LGCoreConstants.uiLanguageCode)) {
				currentLocale = new Locale("zh", Locale.TRADITIONAL_CHINESE.getCountry());
			} else {
				currentLocale = new Locale(LGCoreConstants.uiLanguageCode);
			}

			Log.d(TAG, "[login] currentLocale :" + currentLocale.toString());
			lineLoginFuture = lineAuthManager.login(activity, currentLocale);
			lineLoginFuture.addFutureListener(loginListener);
		} catch (Exception e) {
			Log.d(TAG, "e :" + e.toString());
		}
		Log.d(TAG, "[login] end");
	}

	/**
	 * do logout
	 */
	public void logout() {
		Log.d(TAG, "[logout] start");
		lineAuthManager.logout();
		Log.d(TAG, "[logout] end");
	}

	/**
	 * get LineAuthManager
	 * @return lineAuthManager
	 */
	public LineAuthManager getLineAuthManager() {
		return this.lineAuthManager;
	}
}
