package com.linecorp.lgcore.enums;

/*
 * LGCoreLanguage
 * LGCore
 * UI language choice; 0 follows the device locale.
 */
public enum LGCoreLanguage {
	LGCoreDeviceLocale(0),
	LGCoreEnglish(1),
	LGCoreSpanish(2),
	LGCoreJapanese(3),
	LGCoreKorean(4),
	LGCoreThai(5),
	LGCoreSimplifiedChinese(6),
	LGCoreTraditionalChinese(7);

	private final int code;

	LGCoreLanguage(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * An unknown code follows the device locale.
	 */
	public static LGCoreLanguage from(int code) {
		for (LGCoreLanguage language : values()) {
			if (language.code == code) {
				return language;
			}
		}
		return LGCoreDeviceLocale;
	}
}
