/*
 * Calls LineConfigure.login twice on one activity with the same device account. The first call
 * uses a null UI language code and the second uses "zh-Hans". The listener records the progress
 * and mid of each completed login, and only one completion is expected: the second call's.
 */
package com.linecorp.lgcore.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.linecorp.lgcore.LGCoreConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.model.Profile;

@RunWith(RobolectricTestRunner.class)
public class LineConfigureTest {
	/**
	 * Each completed login adds "progress mid", for example "SUCCESS U7".
	 */
	private final List<String> ended = new ArrayList<String>();
	private final LineConfigure configure = new LineConfigure(new LineAuthManager(), new LineLoginFutureListener() {
		public void loginComplete(LineLoginFuture future) {
			ended.add(future.getProgress() + " " + future.getProfile().mid);
		}
	});

	@Test
	public void loginThatCannotStartIsOnlyLogged() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LineAuthManager.setDeviceAccount(new Profile("U7", "Sora", "", ""));
		// A null language code; this call adds nothing to ended.
		LGCoreConstants.uiLanguageCode = null;
		configure.login(activity);

		LGCoreConstants.uiLanguageCode = "zh-Hans";
		configure.login(activity);
		// Runs the work queued on the main looper before the assertion reads ended.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[SUCCESS U7]", ended.toString());
	}
}
