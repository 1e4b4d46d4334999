package jp.quatenex.common.android.notice.commons;

import android.util.Log;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * Tagged log writer of the notice SDK. debug and verbose are written only when the config is in
 * debug mode; errors are always written.
 */
public class LogObject {
	private final String tag;

	public LogObject(String tag) {
		this.tag = tag;
	}

	public void debug(Object msg) {
		// The config is checked at each call, so a change to debug mode takes effect at once.
		if (LineNoticeConfig.isDebug()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public void verbose(Object msg) {
		if (LineNoticeConfig.isDebug()) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public void error(Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * This writes the stack trace as well, whatever the debug mode.
	 */
	public void error(String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
