package jp.quatenex.common.android.notice.notification.control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

/**
 * The notices of the last request: the queue the notice screen shows and removes from, and the
 * whole result that banners and later local calls read.
 */
public class NotificationDataManager {
	/**
	 * This is a synchronized list so that the screen can remove from it while setLastNotices
	 * refills it. Iterating over it still needs a lock on the list itself.
	 */
	private static List<NotificationData> lastNoticeList = Collections.synchronizedList(new ArrayList<NotificationData>());
	private static UnifiedNotices lastNotices;

	/** Never null. */
	public static List<NotificationData> getLastNoticeList() {
		return lastNoticeList;
	}

	/** Null before the first successful request. */
	public static synchronized UnifiedNotices getLastNotices() {
		return lastNotices;
	}

	/** Replaces the queue with the given notices. */
	public static synchronized void setLastNotices(UnifiedNotices notices) {
		lastNotices = notices;
		lastNoticeList.clear();
		// notices must not be null.
		lastNoticeList.addAll(notices.notifications);
	}
}
