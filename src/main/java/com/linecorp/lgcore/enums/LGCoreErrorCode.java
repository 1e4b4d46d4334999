package com.linecorp.lgcore.enums;

/*
 * LGCoreErrorCode
 * LGCore
 * Error codes carried in the error JSON ("code") of the LGCore listeners.
 */
public enum LGCoreErrorCode {
	/**
	 * Also used for failed notice fetches and for calls that got no answer.
	 */
	LGCORE_ERROR_SERVER(10002),
	LGCORE_ERROR_EXPIRED_ACCESS_TOKEN(10003),
	LGCORE_ERROR_BILLING(10005),
	/**
	 * Sent when the store reports response code 1.
	 */
	LGCORE_ERROR_BILLING_CANCELED(10006);

	private final int code;

	LGCoreErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
