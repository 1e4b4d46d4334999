package com.linecorp.lgcore.enums;

/*
 * LGCoreActivityResult
 * LGCore
 * Request codes of the screens LGCore starts for a result.
 */
public enum LGCoreActivityResult {
	/**
	 * The game's onActivityResult has to tell this code apart from its own request codes.
	 */
	TERMS_RETURN_RET(0x4C47);

	private final int code;

	LGCoreActivityResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
