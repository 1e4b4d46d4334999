package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

/*
 * LGUserDefaultInfoModel
 * LGCore
 * Request for the player's default info: transaction id, page (start, count, type), target and
 * the verify token of the login.
 */
@AutoValue
public abstract class LGUserDefaultInfoModel {
	public abstract String txid();
	public abstract int start();
	public abstract int count();
	public abstract int type();
	public abstract String target();
	public abstract String verifyToken();

	/**
	 * Mind the argument order: start, count and type are all int, so swapping two of them still
	 * compiles. The Strings must be non-null.
	 */
	public static LGUserDefaultInfoModel create(String txid, int start, int count, int type, String target,
			String verifyToken) {
		return new AutoValue_LGUserDefaultInfoModel(txid, start, count, type, target, verifyToken);
	}
}
