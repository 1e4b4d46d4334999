/*
 * Reads and writes long and int values by key in one private preferences file. Every call fetches
 * that file through LineNoticeConfig.getContext(), so the config's context must be set before the
 * first call.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * The notice SDK's own SharedPreferences file.
 */
public class NoticePreference {
	private static final String PREF_NAME = "line_notice_pref";

	private static SharedPreferences getPreferences() {
		return LineNoticeConfig.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveLong(String key, long value) {
		// commit() writes synchronously before returning; its success flag is ignored.
		getPreferences().edit().putLong(key, value).commit();
	}

	public static void saveInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}
}
