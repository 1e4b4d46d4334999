package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

/**
 * Receives the result of a notice SDK request on the main thread.
 */
public interface LineNoticeCallback<T> {
	/**
	 * Check result.isSuccess() before reading the data; a failure carries a NoticeException.
	 */
	void onResult(NoticeCallbackResult<T> result);
}
