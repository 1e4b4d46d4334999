package com.linecorp.lgcore.listener;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

/*
 * LGChannelAPIListener
 * LGCore
 * Receives the results of the channel (friends, profile, message) calls.
 */
public interface LGChannelAPIListener {
	/**
	 * Called on the main thread. users is never null and is empty on failure.
	 */
	void onGetMyFriendsAsyncComplete(int status, String statusMessage, Users users);

	void onGetMyGameFriendsAsyncComplete(int status, String statusMessage, Users users);

	void onGetMyProfileAsyncComplete(int status, String statusMessage, Profile profile);

	/**
	 * status is 0 only when the server's status code was 0.
	 */
	void onSendMessageAsyncComplete(int status, String statusMessage);
}
