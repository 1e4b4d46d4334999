package com.linecorp.lgcore.enums;

/*
 * LGLoginType
 * LGCore
 * How the player is logged in.
 */
public enum LGLoginType {
	/**
	 * Guest login stores code 1 and messaging-account login code 2.
	 */
	UNKNOWN(0),
	GUEST(1),
	LINE(2);

	private final int code;

	LGLoginType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
