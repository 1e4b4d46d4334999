package com.linecorp.lgcore.model;

import com.google.auto.value.AutoValue;

/*
 * LGGetFriendsRequestModel
 * LGCore
 * One page of a friend list: 1-based start and page size.
 */
@AutoValue
public abstract class LGGetFriendsRequestModel {
	public abstract int start();
	public abstract int count();

	/**
	 * Neither value is checked here; start and count are stored exactly as the caller passes them.
	 */
	public static LGGetFriendsRequestModel create(int start, int count) {
		return new AutoValue_LGGetFriendsRequestModel(start, count);
	}
}
