package jp.quatenex.common.android.notice.model;

/**
 * Error of a notice SDK request, with the kind of failure.
 */
public class NoticeException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The type, not the message, tells the kinds of failure apart. The message and cause only
	 * carry detail.
	 */
	public enum Type {
		/** A setting or argument the request needs is missing. */
		ILLEGAL_PARAMETER,
		/** The server could not be reached or the connection failed. */
		NETWORK,
		/** The server answered with an HTTP status other than 200. */
		SERVER,
		/** The response body is not what the parser expects. */
		PARSE
	}

	private final Type type;

	public NoticeException(Type type, String message) {
		super(message);
		this.type = type;
	}

	public NoticeException(Type type, String message, Throwable cause) {
		super(message, cause);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	public String toString() {
		// The cause is left out of this text; getCause still returns it.
		return "NoticeException [type=" + type + ", message=" + getMessage() + "]";
	}
}
