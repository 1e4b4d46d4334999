package com.linecorp.lgcore.enums;

/*
 * LGCoreStatus
 * LGCore
 * Status passed to the LGCore listeners.
 */
public enum LGCoreStatus {
	/**
	 * Friends and message results use only 0 and 1. Notice results may also give 3 or 4.
	 */
	STAT_SUCCESS(0),
	STAT_FAILED(1),
	STAT_CANCELED(2),
	STAT_MAINTENANCE(3),
	STAT_WHITE_LIST_USER(4);

	private final int code;

	LGCoreStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
