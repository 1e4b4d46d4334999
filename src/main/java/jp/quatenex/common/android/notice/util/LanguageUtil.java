package jp.quatenex.common.android.notice.util;

import java.util.Locale;

public class LanguageUtil {

	/**
	 * The SDK's language code: zh-Hant for Chinese in the Hant script or in TW, HK and MO, zh-Hans
	 * for other Chinese, else the locale's language (en, es, ja, ko, th, ...).
	 */
	public static String getLanguageCode(Locale locale) {
		String language = locale.getLanguage();
		if ("zh".equals(language)) {
			String country = locale.getCountry();
			String script = locale.getScript();
			// An explicit Hans script beats the country: zh-Hans-TW gives zh-Hans, while zh-TW
			// gives zh-Hant.
			if ("Hant".equals(script) || (!"Hans".equals(script) && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)))) {
				return "zh-Hant";
			}
			return "zh-Hans";
		}
		return language;
	}
}
