/*
 * Success depends only on the exception being null, so a result made with null data still counts
 * as success. On failure getData returns null, so callers check isSuccess first.
 */
package jp.quatenex.common.android.notice.model;

/**
 * What a LineNoticeCallback receives: the data on success, else the error.
 */
public class NoticeCallbackResult<T> {
	private final T data;
	private final NoticeException exception;

	public NoticeCallbackResult(T data) {
		this.data = data;
		this.exception = null;
	}

	public NoticeCallbackResult(NoticeException exception) {
		this.data = null;
		this.exception = exception;
	}

	public boolean isSuccess() {
		return exception == null;
	}

	public T getData() {
		return data;
	}

	public NoticeException getException() {
		return exception;
	}

	@Override
	public String toString() {
		return "NoticeCallbackResult [success=" + isSuccess() + ", data=" + data + ", exception=" + exception + "]";
	}
}
