/*
 * Checks the UI language stored in shared preferences. With nothing chosen, a zh-TW device reports
 * "zh-Hant". Storing Korean is then read back both as the enum and as "ko". tearDown stores the
 * device-locale choice so that later tests start from the default.
 */
package com.linecorp.lgcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.linecorp.lgcore.enums.LGCoreLanguage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LGLanguageUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		LGLanguageUtil.setUiLanguageCodeToSharedPreference(context, LGCoreLanguage.LGCoreDeviceLocale);
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void chosenLanguageIsKeptAndDeviceLanguageIsTheDefault() {
		// Nothing is stored yet, so the device locale zh-TW maps to "zh-Hant".
		assertEquals("zh-Hant", LGLanguageUtil.getUiLanguageCodeFromSharedPreference(context));

		assertTrue(LGLanguageUtil.setUiLanguageCodeToSharedPreference(context, LGCoreLanguage.LGCoreKorean));
		// Storing the same language a second time returns false, where the first call returned
		// true.
		assertFalse(LGLanguageUtil.setUiLanguageCodeToSharedPreference(context, LGCoreLanguage.LGCoreKorean));

		assertEquals(LGCoreLanguage.LGCoreKorean, LGLanguageUtil.getUiLanguageTypeFromSharedPreference(context));
		assertEquals("ko", LGLanguageUtil.getUiLanguageCodeFromSharedPreference(context));
	}
}
