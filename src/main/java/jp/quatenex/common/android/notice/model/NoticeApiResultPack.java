package jp.quatenex.common.android.notice.model;

/**
 * Result of one API request: the parsed data, or the error that stopped it.
 */
public class NoticeApiResultPack<T> {
	private final T data;
	private final NoticeException exception;

	public NoticeApiResultPack(T data) {
		this.data = data;
		this.exception = null;
	}

	/**
	 * Each constructor sets at most one of data and exception. data may itself be null.
	 */
	public NoticeApiResultPack(NoticeException exception) {
		this.data = null;
		this.exception = exception;
	}

	public T getData() {
		return data;
	}

	public NoticeException getException() {
		return exception;
	}
}
