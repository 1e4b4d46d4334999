/*
 * Keeps a static table from language code to key to text, filled once at class load from three
 * inline tables (en, ja, ko). getString looks up the configured language and falls back to the
 * English table key by key.
 */
package jp.quatenex.common.android.notice.res;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * Texts of the SDK's own buttons and messages in the configured language; English for other
 * languages and missing texts.
 */
public class NoticeLanguage {
	private static final Map<String, Map<String, String>> texts = new HashMap<String, Map<String, String>>();

	static {
		// The arguments alternate key, text, key, text; each language gives the same ten keys.
		put("en", "go_link", "Open link", "close", "Close", "later", "Later", "do_not_show", "Don't show again", "ok", "OK",
				"update", "Update", "show_contents", "Details", "terminate", "Quit", "error_message",
				"The page could not be loaded.", "reload", "Reload");
		put("ja", "go_link", "リンクを開く", "close", "閉じる", "later", "後で", "do_not_show", "今後表示しない", "ok", "OK",
				"update", "アップデート", "show_contents", "詳細", "terminate", "終了", "error_message",
				"ページを読み込めませんでした。", "reload", "再読み込み");
		put("ko", "go_link", "링크 열기", "close", "닫기", "later", "나중에", "do_not_show", "다시 보지 않기", "ok", "확인",
				"update", "업데이트", "show_contents", "자세히", "terminate", "종료", "error_message",
				"페이지를 불러올 수 없습니다.", "reload", "새로고침");
	}

	private static void put(String language, String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		// Steps two at a time, so an odd number of arguments would throw
		// ArrayIndexOutOfBoundsException during class initialisation.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		texts.put(language, map);
	}

	public static String getString(String key) {
		// A language without a table, such as "zh-Hant", gives a null map, and the lookup goes
		// straight to English.
		Map<String, String> map = texts.get(LineNoticeConfig.getLanguage());
		String text = map != null ? map.get(key) : null;
		// A key missing from English as well returns null.
		return text != null ? text : texts.get("en").get(key);
	}
}
