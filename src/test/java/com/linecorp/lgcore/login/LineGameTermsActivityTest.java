/*
 * Opens the terms screen with the extras isline, phase, termUrl and uiLanguageCode, then checks
 * three outcomes. The allow button finishes with RESULT_OK, termAgreement true and isline echoed
 * back. The cancel button gives RESULT_OK with termAgreement false. The back key gives
 * RESULT_CANCELED.
 */
package com.linecorp.lgcore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.linecorp.lgcore.util.LGResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineGameTermsActivityTest {
	private LineGameTermsActivity terms;

	@Before
	public void setUp() {
		// The resource context is set before setup(), which runs the activity's onCreate.
		LGResourceUtil.setContext(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineGameTermsActivity.class)
				.putExtra("isline", true).putExtra("phase", "SANDBOX")
				.putExtra("termUrl", "http://127.0.0.1:9/terms").putExtra("uiLanguageCode", "zh-Hant");
		terms = Robolectric.buildActivity(LineGameTermsActivity.class, intent).setup().get();
	}

	/**
	 * The screen's views are looked up by tag on the window's decor view.
	 */
	private View find(String tag) {
		return terms.getWindow().getDecorView().findViewWithTag(tag);
	}

	@Test
	public void loadsTheTermsInTheUiLanguageAndAllowAgrees() {
		// The page URL is termUrl with "?lang=" plus the uiLanguageCode extra added.
		assertEquals("http://127.0.0.1:9/terms?lang=zh-Hant",
				shadowOf((WebView) find("auth.line.game.terms.webview")).getLastLoadedUrl());

		find("auth.line.game.terms.button.allow").performClick();
		// Cancel is clicked after allow, yet the result read below still shows agreement, so the
		// first click's result is the one that stays.
		find("auth.line.game.terms.button.cancel").performClick();

		assertTrue(terms.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
		assertTrue(shadowOf(terms).getResultIntent().getBooleanExtra("termAgreement", false));
		assertTrue(shadowOf(terms).getResultIntent().getBooleanExtra("isline", false));
	}

	@Test
	public void cancelDisagrees() {
		find("auth.line.game.terms.button.cancel").performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
		// The default passed is true, so a false reading proves the extra was set to false.
		assertFalse(shadowOf(terms).getResultIntent().getBooleanExtra("termAgreement", true));
	}

	@Test
	public void backCancels() {
		terms.onBackPressed();

		assertTrue(terms.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
	}
}
