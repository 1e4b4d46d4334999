/*
 * Checks that MarketingEventListTask, run against the test server of NoticeNotificationSupport's
 * ServerRule, reads the "shop" marketing events and keeps only those that should be shown. Seven
 * events are put on the server with different open and close times, country targets and read
 * states. The task then runs in parallel, and the test waits on the callback to check the totals
 * and the kept events.
 */
package jp.quatenex.common.android.notice.marketing;

import static org.junit.Assert.assertEquals;

import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketingEventListTaskTest {
	@Rule
	public final NoticeTestSupport.ServerRule rule = new NoticeTestSupport.ServerRule();

	/**
	 * The revision is always the id times ten, so among events 1 to 7 the highest is 70, which
	 * lastRv is expected to equal. The targets list is added only when a country is given.
	 */
	private void addEvent(long id, long open, long close, String country, String condition) throws Exception {
		JSONObject event = new JSONObject().put("id", id).put("revision", id * 10).put("title", "event " + id).put("open", open)
				.put("close", close).put("dpi", new JSONObject().put("xhdpi", "https://example.invalid/" + id + ".png"));
		if (country != null) {
			event.put("targets", new JSONArray().put(new JSONObject().put("type", "country").put("value", country).put("condition", condition)));
		}
		rule.server.addMarketingEvent("shop", event);
	}

	@Test
	public void eventsAreParsedAndFiltered() throws Exception {
		long now = System.currentTimeMillis();
		// Only events 1 and 6 are expected back. Event 2 has already closed and event 3 is not
		// open yet. Events 4 and 5 differ from event 1 only in their country targets.
		addEvent(1, now - 1000, now + 100000, "JP, TW", "include");
		addEvent(2, now - 100000, now - 1000, null, null);
		addEvent(3, now + 1000, now + 100000, null, null);
		addEvent(4, now - 1000, now + 100000, "KR", "include");
		addEvent(5, now - 1000, now + 100000, "JP", "exclude");
		addEvent(6, now - 1000, now + 100000, null, null);
		addEvent(7, now - 1000, now + 100000, null, null);
		// Read before: 6 repeats, 7 is not to be shown again.
		NotificationUtil.notifytReadNotification(6, true);
		NotificationUtil.notifytReadNotification(7, false);
		NoticeTestSupport<MarketingEventListData> cb = new NoticeTestSupport<MarketingEventListData>();

		new MarketingEventListTask("shop", cb).executeParallel();

		MarketingEventListData data = cb.await().getData();
		assertEquals(70, data.lastRv);
		// count equals all seven events put on the server, while notifications holds only the two
		// that are kept.
		assertEquals(7, data.count);
		assertEquals(2, data.notifications.size());
		assertEquals(1, data.notifications.get(0).id);
		assertEquals("https://example.invalid/1.png", data.notifications.get(0).dpi.get("xhdpi"));
		assertEquals("JP, TW", data.notifications.get(0).getTargets().get(0).getValue());
		assertEquals(6, data.notifications.get(1).id);
	}
}
