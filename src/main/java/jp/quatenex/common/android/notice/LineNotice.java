package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.log.SendLogTask;

public class LineNotice {

	/**
	 * Sends a log entry for a notice; the callback may be null.
	 */
	public static void sendLog(String subCategory, String id, LineNoticeCallback<String> callback) {
		// Runs on the thread pool, so several logs may be sent at once and may arrive out of
		// order.
		new SendLogTask(subCategory, id, callback).executeParallel();
	}
}
