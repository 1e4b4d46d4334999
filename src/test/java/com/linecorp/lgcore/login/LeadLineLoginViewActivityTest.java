/*
 * Checks the screen that leadLineLogin opens. Clicking its connect button logs in with the device
 * account and finishes the screen, while the back key reports a cancel. setUp builds the activity
 * from the intent the core started on the game activity, so each test drives the same screen the
 * core opened.
 */
package com.linecorp.lgcore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGCoreFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;

@RunWith(RobolectricTestRunner.class)
public class LeadLineLoginViewActivityTest {
	private final LGCoreFixture fx = new LGCoreFixture();
	private ActivityController<LeadLineLoginViewActivity> controller;

	@Before
	public void setUp() throws Exception {
		fx.start();
		fx.core.leadLineLogin();
		Intent started = shadowOf(fx.game).getNextStartedActivity();
		controller = Robolectric.buildActivity(LeadLineLoginViewActivity.class, started).setup();
	}

	@After
	public void tearDown() {
		fx.stop();
	}

	@Test
	public void buttonLogsInWithTheMessagingAccount() throws Exception {
		// Set before the click, so the login picks up U200 as the account.
		LineAuthManager.setDeviceAccount(new Profile("U200", "Ken", "", ""));
		controller.get().getWindow().getDecorView().findViewWithTag("line.game.lead.line.connect.button")
				.performClick();
		fx.waitCalls(1);

		assertTrue(controller.get().isFinishing());
		// The callback carries the lead-login command with result 0.
		assertEquals("[onGameStart " + LGCore.COMMAND_LEAD_LINE_LOGIN + " 0]", fx.calls.toString());
		assertEquals("U200", fx.loginData.profile().mid);
	}

	@Test
	public void backKeyReportsTheCancel() throws Exception {
		// The back key only puts isBackKeyPressed into the result. The callback with result 2 is
		// awaited after pause, stop and destroy.
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra("isBackKeyPressed", false));
		controller.pause().stop().destroy();
		fx.waitCalls(1);

		assertEquals("[onGameStart " + LGCore.COMMAND_LEAD_LINE_LOGIN + " 2]", fx.calls.toString());
	}
}
