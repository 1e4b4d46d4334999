package jp.quatenex.common.android.notice.commons;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EscapeUtils {

	/**
	 * UTF-8 form encoding of a query value; null becomes an empty string.
	 */
	public static String encodeUrl(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this raw fallback does not occur.
			return value;
		}
	}
}
