package com.linecorp.lgcore;

/*
 * LGCoreConstants
 * LGCore
 * Values LGCore sets when it starts, read by the login screens.
 */
public class LGCoreConstants {
	/** UI language code: en, es, ja, ko, th, zh-Hans, zh-Hant or the device language. */
	public static String uiLanguageCode;
	/** Two-letter country code, "ZZ" when unknown. */
	public static String countryCode;
}
