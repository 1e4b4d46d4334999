/*
 * Drives the notice screen end to end. Notices are put on the test server, and
 * LineNoticeLG.showNotices fetches them and starts NoticeNotificationActivity, which the test
 * builds from the started intent. The test then works through the dialogs by pressing buttons on
 * the latest AlertDialog. It covers a force update, maintenance with a white-listed user, and
 * repeating update notices answered with Later and with Don't show again. The rule's listener
 * counts how often the task moved to back and how often the screen finished.
 */
package jp.quatenex.common.android.notice.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import jp.quatenex.common.android.notice.LineNoticeLG;
import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeNotificationActivityImplTest {
	@Rule
	public final NoticeTestSupport.ServerRule rule = new NoticeTestSupport.ServerRule();

	/**
	 * Each notice opened a minute ago and closes in an hour, so it is current when shown. Its
	 * title is the type followed by the id, for example "maintenance2", which the maintenance test
	 * checks.
	 */
	private static JSONObject notice(long id, String type) throws Exception {
		long now = System.currentTimeMillis();
		return new JSONObject().put("id", id).put("type", type).put("title", type + id).put("open", now - 60000).put("close", now + 3600000);
	}

	/** Shows the server's notices and returns the notice screen started for them. */
	private NoticeNotificationActivity show() throws Exception {
		NoticeTestSupport<UnifiedNotices> cb = new NoticeTestSupport<UnifiedNotices>();
		LineNoticeLG.showNotices(true, LineNoticeLG.generateDefaultNoticeOption(), LineNoticeLG.generateDefaultLgCategorys(), cb);
		// The callback is awaited first, so the intent of the started screen is there to read.
		// setup() then takes the activity through create, start and resume.
		cb.await();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(NoticeNotificationActivity.class, started).setup().get();
	}

	/**
	 * After the click, the main looper is idled so that work posted by the click, such as showing
	 * the next dialog, runs before the caller checks anything. The returned dialog is the one that
	 * was clicked, not the one shown after it.
	 */
	private static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void forceUpdateCannotBeCancelledAndSendsAppBack() throws Exception {
		rule.server.addNotice(notice(1, "forceupdate").put("marketAppLink", "market://details?id=game").put("linkUrl", "http://game.invalid"));
		NoticeNotificationActivity activity = show();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A force update dialog cannot be dismissed and has no negative button. Its positive
		// button opens the market link and moves the task to back, without finishing the screen.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(DialogInterface.BUTTON_POSITIVE);

		assertEquals("market://details?id=game", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertEquals(1, rule.listener.movedToBack);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void maintenanceOffersWhiteListButtonOnlyToWhiteListedUser() throws Exception {
		rule.server.addNotice(notice(1, "maintenance").put("whiteList", true));
		rule.server.addNotice(notice(2, "maintenance"));
		NoticeNotificationActivity activity = show();

		// The white-listed user passes the first like an ordinary notice.
		assertEquals("WhiteListUser", click(DialogInterface.BUTTON_NEUTRAL).getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertEquals(0, rule.listener.movedToBack);

		AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("maintenance2", shadowOf(second).getTitle());
		assertEquals(View.GONE, second.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		// Cancelling the second dialog, which has no white-list button, moves the task to back
		// once.
		second.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertEquals(1, rule.listener.movedToBack);
	}

	@Test
	public void laterShowsRepeatingNoticeAgainButDoNotShowDropsIt() throws Exception {
		rule.server.addNotice(notice(1, "update").put("format", 2).put("repeat", true));
		rule.server.addNotice(notice(2, "update").put("format", 2).put("repeat", true));
		NoticeNotificationActivity activity = show();

		// Later is pressed on notice 1 and Don't show again on notice 2. After the last dialog the
		// screen finishes once.
		assertEquals("Later", click(DialogInterface.BUTTON_NEUTRAL).getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertEquals("Don't show again", click(DialogInterface.BUTTON_NEGATIVE).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertTrue(activity.isFinishing());
		assertEquals(1, rule.listener.finished);

		NoticeTestSupport<UnifiedNotices> cb = new NoticeTestSupport<UnifiedNotices>();
		// Reading the notices again should return only notice 1: the one put off with Later comes
		// back, and the dropped one does not.
		LineNoticeLG.getNotices(true, LineNoticeLG.generateDefaultNoticeOption(), LineNoticeLG.generateDefaultLgCategorys(), cb);
		UnifiedNotices again = cb.await().getData();
		assertEquals(1, again.notifications.size());
		assertEquals(1, again.notifications.get(0).getId());
	}
}
