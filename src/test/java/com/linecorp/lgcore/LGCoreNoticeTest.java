/*
 * Before each test, starts the LGCore fixture and a notice API server, points LineNoticeConfig at
 * that server and clears NotificationManager's running flag. Each test queues notices on the
 * server, calls one of LGCore's notice or board methods, and checks the onNoticeResult status and
 * which activity was started. Notice calls are waited on through the fixture. The board calls
 * start their activity at once, so that test reads it without waiting.
 */
package com.linecorp.lgcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.model.LGLanBoardModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;
import jp.quatenex.common.android.notice.notification.NotificationManager;
import jp.quatenex.common.android.notice.stub.NoticeApiServer;

/**
 * Notices and boards as the game asks LGCore for them, against the notice API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LGCoreNoticeTest {
	private final LGCoreFixture fx = new LGCoreFixture();
	private NoticeApiServer notices;

	@Before
	public void setUp() throws Exception {
		fx.start();
		notices = new NoticeApiServer();
		LineNoticeConfig.setApiHost(notices.getHost());
		// The running flag is static on NotificationManager, so it is reset before every test.
		NotificationManager.setRunning(false);
	}

	@After
	public void tearDown() {
		notices.stop();
		fx.stop();
	}

	/**
	 * The notice opened a minute ago and closes in an hour, so it is active when requested.
	 * Setting whiteList to true makes LGCore report a white-listed user, as the second test shows.
	 */
	private static JSONObject maintenance(long id, boolean whiteList) throws Exception {
		long now = System.currentTimeMillis();
		return new JSONObject().put("id", id).put("type", "maintenance").put("category", "notice")
				.put("title", "Maintenance").put("body", "Down for a while").put("open", now - 60000)
				.put("close", now + 3600000).put("whiteList", whiteList);
	}

	@Test
	public void getNoticeReportsMaintenanceWithoutShowing() throws Exception {
		notices.addNotice(maintenance(1, false));
		fx.core.getNotice(true);
		fx.waitCalls(1);

		// getNotice only reports command 300 with the maintenance status and starts no screen.
		assertEquals("[onNoticeResult 300 " + LGCoreStatus.STAT_MAINTENANCE.getCode() + "]", fx.calls.toString());
		assertEquals(null, shadowOf(fx.game.getApplication()).getNextStartedActivity());
	}

	@Test
	public void showNoticeShowsTheNoticesAndReportsAWhiteListedUser() throws Exception {
		notices.addNotice(maintenance(2, true));
		fx.core.showNotice(true);
		fx.waitCalls(1);

		// With a white-listed maintenance notice, showNotice reports STAT_WHITE_LIST_USER and
		// still opens NoticeNotificationActivity.
		assertEquals("[onNoticeResult 300 " + LGCoreStatus.STAT_WHITE_LIST_USER.getCode() + "]", fx.calls.toString());
		Intent screen = shadowOf(fx.game.getApplication()).getNextStartedActivity();
		assertEquals(NoticeNotificationActivity.class.getName(), screen.getComponent().getClassName());
	}

	@Test
	public void boardsOpenTheBoardScreen() {
		fx.core.showBoard(LGLanBoardModel.create("help", "", ""));
		// Board intents are started from the game activity itself, so they are read from that
		// activity's shadow and not from the application's.
		Intent help = shadowOf(fx.game).getNextStartedActivity();
		assertEquals("help", help.getStringExtra("category"));

		fx.core.showBoardWithTermId(LGLanBoardModel.create("terms", "T9", "Privacy"));
		Intent terms = shadowOf(fx.game).getNextStartedActivity();
		assertEquals("T9", terms.getStringExtra("documentId"));
		// Building the board from the captured intent checks that the title given as the model's
		// third field, Privacy, appears as exactly one TextView.
		NoticeBoardActivity board = Robolectric.buildActivity(NoticeBoardActivity.class, terms).setup().get();
		ArrayList<View> titles = new ArrayList<View>();
		board.getWindow().getDecorView().findViewsWithText(titles, "Privacy", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(titles.size() == 1 && titles.get(0) instanceof TextView);
	}
}
