/*
 * Drives the welcome screen that startGame opens. There are two paths to a login. The account
 * button opens the terms screen with isline true. The guest button shows two dialogs and then
 * opens the terms screen with isline false. agreeTerms feeds back the result the terms screen
 * would return, so the terms activity itself is never run here. Other tests cover disagreement,
 * the back key, cancelling the guest dialogs and texts in the UI language.
 */
package com.linecorp.lgcore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.linecorp.lgcore.LGCoreFixture;
import com.linecorp.lgcore.enums.LGCoreActivityResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;

@RunWith(RobolectricTestRunner.class)
public class WelcomeViewActivityTest {
	private final LGCoreFixture fx = new LGCoreFixture();
	private ActivityController<WelcomeViewActivity> controller;
	private WelcomeViewActivity welcome;

	@Before
	public void setUp() throws Exception {
		fx.start();
		// startGame starts the welcome activity on fx.game; that intent is used to build the
		// screen under test.
		fx.core.startGame();
		Intent started = shadowOf(fx.game).getNextStartedActivity();
		controller = Robolectric.buildActivity(WelcomeViewActivity.class, started).setup();
		welcome = controller.get();
	}

	@After
	public void tearDown() {
		fx.stop();
	}

	private void agreeTerms(boolean isLine) {
		// These are the same extras LineGameTermsActivity returns on agreement.
		Intent data = new Intent().putExtra("termAgreement", true).putExtra("isline", isLine);
		// Delivers the result to the welcome screen's onActivityResult, matched against the terms
		// intent it started.
		shadowOf(welcome).receiveResult(new Intent(welcome, LineGameTermsActivity.class), Activity.RESULT_OK, data);
	}

	@Test
	public void messagingAccountButtonThenTermsAgreedLogsIn() throws Exception {
		// Set before the click, so the login uses this account.
		LineAuthManager.setDeviceAccount(new Profile("U100", "Mina", "http://127.0.0.1/mina.png", "hi"));

		welcome.getWindow().getDecorView().findViewWithTag("line.game.welcome.line.connect.button").performClick();
		IntentForResult terms = shadowOf(welcome).getNextStartedActivityForResult();
		assertEquals(LGCoreActivityResult.TERMS_RETURN_RET.getCode(), terms.requestCode);
		assertTrue(terms.intent.getBooleanExtra("isline", false));
		// The terms URL comes from configuration, not from the test.
		assertEquals("https://game-api.lgwpmt.example/terms", terms.intent.getStringExtra("termUrl"));

		agreeTerms(true);
		assertTrue(welcome.isFinishing());
		// The welcome screen passes the agreement on in its own result as isTermAgreement.
		assertTrue(shadowOf(welcome).getResultIntent().getBooleanExtra("isTermAgreement", false));
		fx.waitCalls(1);

		assertEquals("[onGameStart 100 0]", fx.calls.toString());
		// authType is true after an account login and false after a guest login.
		assertTrue(fx.loginData.authType());
		assertEquals("Mina", fx.loginData.profile().displayName);
		assertEquals(36, fx.loginData.verifyToken().length());
	}

	@Test
	public void guestChoiceAfterBothDialogsLogsInAsGuest() throws Exception {
		welcome.getWindow().getDecorView().findViewWithTag("line.game.welcome.guest.connect.button").performClick();
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The first dialog's text is the string resource that welcome.get finds under
		// "auth.line.guest.message.1".
		assertEquals(welcome.getString(welcome.get("auth.line.guest.message.1")),
				shadowOf(first).getMessage().toString());
		// The negative button on the first dialog leads on to the second dialog; the looper is
		// idled so that dialog is shown.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Guest progress cannot be recovered if you delete the app or change devices. Play as guest?",
				shadowOf(second).getMessage().toString());
		// The positive button on the second dialog opens the terms screen for a guest.
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The default passed is true, so false proves the guest path set isline to false.
		assertFalse(shadowOf(welcome).getNextStartedActivityForResult().intent.getBooleanExtra("isline", true));

		agreeTerms(false);
		fx.waitCalls(1);
		assertEquals("[onGameStart 100 0]", fx.calls.toString());
		assertFalse(fx.loginData.authType());
		// A guest gets the default profile name, spelled exactly as the code returns it.
		assertEquals("Unkwon Default User", fx.loginData.profile().displayName);
	}

	@Test
	public void secondGuestDialogCancelStaysOnTheWelcomeScreen() {
		welcome.getWindow().getDecorView().findViewWithTag("line.game.welcome.guest.connect.button").performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Drains every activity the welcome screen started and checks that none is the terms
		// screen.
		for (Intent started; (started = shadowOf(welcome).getNextStartedActivity()) != null; ) {
			assertNotEquals(LineGameTermsActivity.class.getName(), started.getComponent().getClassName());
		}
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void termsDisagreedKeepsTheScreenWithoutLogin() throws Exception {
		// Opens the terms screen directly for the account path.
		welcome.showTerms(true);
		Intent data = new Intent().putExtra("termAgreement", false).putExtra("isline", true);
		shadowOf(welcome).receiveResult(new Intent(welcome, LineGameTermsActivity.class), Activity.RESULT_OK, data);
		// fx.calls must still be empty after this wait, since disagreeing must not log in.
		fx.waitCalls(1);

		assertFalse(welcome.isFinishing());
		assertTrue(fx.calls.isEmpty());
	}

	@Test
	public void backKeyReportsTheCancel() throws Exception {
		// The back key only sets isBackKeyPressed; the result-2 callback is awaited after the
		// screen is destroyed.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(welcome).getResultIntent().getBooleanExtra("isBackKeyPressed", false));
		controller.pause().stop().destroy();
		fx.waitCalls(1);

		assertEquals("[onGameStart 100 2]", fx.calls.toString());
	}

	@Test
	public void textsFollowTheUiLanguage() {
		// Copies the original intent and changes only uiLanguageCode to "ja", so any change in the
		// text comes from the language alone.
		Intent ja = new Intent(welcome.getIntent()).putExtra("uiLanguageCode", "ja");
		WelcomeViewActivity jaWelcome = Robolectric.buildActivity(WelcomeViewActivity.class, ja).setup().get();
		View button = jaWelcome.getWindow().getDecorView().findViewWithTag("line.game.welcome.guest.connect.button");

		assertEquals("ゲストでプレイ", ((Button) button).getText().toString());
	}
}
