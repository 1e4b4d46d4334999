/*
 * Checks that getCountryCode returns the SIM country in upper case ("th" gives "TH"), and falls
 * back to the configured locale's country ("JP" from ja-rJP) when the SIM country is empty.
 */
package com.linecorp.lgcore.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LGLocaleUtilTest {
	@Test
	@Config(qualifiers = "ja-rJP")
	public void simCountryFirstThenTheConfiguration() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("th");
		assertEquals("TH", LGLocaleUtil.getCountryCode(context));

		// An empty SIM country makes the locale country the answer.
		shadowOf(tm).setSimCountryIso("");
		assertEquals("JP", LGLocaleUtil.getCountryCode(context));
	}
}
