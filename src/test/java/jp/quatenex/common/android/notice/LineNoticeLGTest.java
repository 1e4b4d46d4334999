/*
 * Exercises LineNoticeLG against the notice API server that NoticeTestSupport.ServerRule sets up
 * for each test: fetching notices with and without showing them, banners, and board counts. notice
 * builds a notice JSON that is open from a minute ago to an hour ahead, so it is valid unless a
 * test overrides open or close. fetch calls showNotices or getNotices with the default option and
 * categories and blocks on the callback. What a show records, such as which notices were read, is
 * seen by later fetches in the same test.
 */
package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LineNoticeLGTest {
	@Rule
	public final NoticeTestSupport.ServerRule rule = new NoticeTestSupport.ServerRule();
	private final Application app = RuntimeEnvironment.getApplication();

	static JSONObject notice(long id, String type, String title) throws Exception {
		// Open and close are millisecond timestamps relative to now: open is 60000 ms before,
		// close 3600000 ms after.
		long now = System.currentTimeMillis();
		return new JSONObject().put("id", id).put("type", type).put("category", "notice").put("title", title).put("body", title + " body")
				.put("open", now - 60000).put("close", now + 3600000);
	}

	private UnifiedNotices fetch(boolean show) throws Exception {
		return fetch(show, true);
	}

	/**
	 * remoteCall false answers from the last request without asking the server, which
	 * getNoticesDeliversWithoutShowing relies on.
	 */
	private UnifiedNotices fetch(boolean show, boolean remoteCall) throws Exception {
		NoticeTestSupport<UnifiedNotices> cb = new NoticeTestSupport<UnifiedNotices>();
		if (show) {
			LineNoticeLG.showNotices(remoteCall, LineNoticeLG.generateDefaultNoticeOption(), LineNoticeLG.generateDefaultLgCategorys(), cb);
		} else {
			LineNoticeLG.getNotices(remoteCall, LineNoticeLG.generateDefaultNoticeOption(), LineNoticeLG.generateDefaultLgCategorys(), cb);
		}
		// await idles the main looper for up to 10 s and fails the test if no callback arrived.
		return cb.await().getData();
	}

	@Test
	public void showNoticesShowsEachValidNoticeInTurn() throws Exception {
		rule.server.addNotice(notice(1, "system", "Welcome").put("format", 2).put("linkUrl", "http://news.invalid/1"));
		// Closed a second ago, so it is dropped, and 2 of the 3 notices come back.
		rule.server.addNotice(notice(2, "system", "Expired").put("close", System.currentTimeMillis() - 1000));
		rule.server.addNotice(notice(3, "page", "Event").put("contentUrl", "https://page.invalid/3"));

		assertEquals(2, fetch(true).notifications.size());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NoticeNotificationActivity.class.getName(), started.getComponent().getClassName());
		NoticeNotificationActivity activity = Robolectric.buildActivity(NoticeNotificationActivity.class, started).setup().get();

		// The first notice is shown as an alert titled with the notice title; its positive button
		// opens linkUrl in an ACTION_VIEW intent.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Welcome", shadowOf(dialog).getTitle());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled so that the work posted by the click runs and the browser intent is started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.invalid/1", browser.getDataString());

		// The page notice comes next, in a web view; loading it counts as reading it.
		ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = (WebView) page.getChildAt(0);
		assertEquals("https://page.invalid/3", shadowOf(webView).getLastLoadedUrl());
		// onPageFinished is called by hand, since loading the page is what marks it read; child 1
		// of the page is the button that closes the screen.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://page.invalid/3");
		page.getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
		// The listener hears once that showing has finished.
		assertEquals(1, rule.listener.finished);
		// The read logs are sent in the background, so the loop polls up to 400 times at 25 ms
		// until both have reached the server, showNotice before notice.
		for (int i = 0; i < 400 && rule.server.logs.size() < 2; i++) {
			Thread.sleep(25);
		}
		assertArrayEquals(new String[] { "showNotice", "3" }, rule.server.logs.get(0));
		assertArrayEquals(new String[] { "notice", "3" }, rule.server.logs.get(1));

		// Both were read and do not repeat.
		assertEquals(0, fetch(false).notifications.size());
	}

	@Test
	public void getNoticesDeliversWithoutShowing() throws Exception {
		rule.server.addNotice(notice(10, "maintenance", "Maintenance").put("whiteList", true));
		// The rule sets country JP, and this notice targets only KR, so one notification is
		// delivered out of the two.
		rule.server.addNotice(notice(11, "system", "Korea only").put("targets",
				new org.json.JSONArray().put(new JSONObject().put("type", "country").put("value", "KR").put("condition", "include"))));

		UnifiedNotices notices = fetch(false);

		// getNotices starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, notices.notifications.size());
		// The maintenance notice with whiteList true makes both isMaintenance and isWhiteListUser
		// true.
		assertTrue(notices.isMaintenance());
		assertTrue(notices.isWhiteListUser());

		// A local call answers from the last request without asking the server.
		rule.server.addNotice(notice(12, "system", "Later"));
		// The local call still gives 1 though notice 12 was added; only the remote call sees 2.
		assertEquals(1, fetch(false, false).notifications.size());
		assertEquals(2, fetch(false, true).notifications.size());
	}

	@Test
	public void getBannersGivesStoredImages() throws Exception {
		byte[] image = { 1, 2, 3 };
		String url = rule.server.putImage("top.png", image);
		rule.server.addNotice(notice(20, "banner2", "Top").put("bannerViewId", "top").put("imageUrl", url));
		// This banner has no imageUrl and a different bannerViewId; getBanners with "top" returns
		// only the first.
		rule.server.addNotice(notice(21, "banner2", "Side").put("bannerViewId", "side"));
		fetch(false);
		ArrayList<NotificationType> types = new ArrayList<NotificationType>(Arrays.asList(NotificationType.banner2));

		List<NotificationData> banners = LineNoticeLG.getBanners("top", types);
		// The image is fetched in the background, so getBanners is called again, idling the main
		// looper each time, until the image is set or about 10 s pass.
		for (int i = 0; i < 400 && banners.get(0).getBannerImage() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			banners = LineNoticeLG.getBanners("top", types);
		}

		assertEquals(1, banners.size());
		assertEquals("Top", banners.get(0).getTitle());
		assertArrayEquals(image, banners.get(0).getBannerImage());
	}

	@Test
	public void boardEntriesCountNewDocumentsAndLoadThem() throws Exception {
		// The last board request was a second ago, so the document registered just now counts as
		// one new document.
		NoticePreference.saveLong("board_request_timestamp_notice", System.currentTimeMillis() - 1000);
		rule.server.addDocument("notice", new JSONObject().put("id", 5).put("registered", System.currentTimeMillis()).put("title", "New")
				.put("lgAtcAttr", new JSONObject().put("noticeCategory", "Event")));
		NoticeTestSupport<BoardNewCount> count = new NoticeTestSupport<BoardNewCount>();
		NoticeTestSupport<DocumentList> list = new NoticeTestSupport<DocumentList>();

		LineNoticeLG.getBoardNewCount(LineNoticeLG.generateDefaultLgCategorys(), count);
		assertEquals(1, count.await().getData().count);
		LineNoticeLG.getBoardList(0, LineNoticeLG.generateDefaultLgCategorys(), list);

		assertEquals("New", list.await().getData().documents.get(0).getTitle());
		// Loading the list resets the stored new count to 0 and moves the request timestamp up to
		// the load time.
		assertEquals(0, NoticePreference.getInt("new_document_count_notice", -1));
		assertFalse(NoticePreference.getLong("board_request_timestamp_notice", 0) < System.currentTimeMillis() - 1000);
	}
}
