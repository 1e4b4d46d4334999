package com.linecorp.lgcore.listener;

import com.linecorp.lgcore.model.LGLoginData;

import org.json.JSONObject;

/*
 * LGCoreListener
 * LGCore
 * Receives the results of the game's LGCore commands.
 */
public interface LGCoreListener {
	/**
	 * command is 100 or 110. status is STAT_SUCCESS, STAT_FAILED or STAT_CANCELED.
	 */
	void onGameStart(int command, int status, LGLoginData lgLoginData);

	void onGamePause(int command, int status, JSONObject errorJson, JSONObject resultJson);

	void onGameResume(int command, int status, JSONObject errorJson, JSONObject resultJson);

	void onGameRestart(int command, int status, JSONObject errorJson, JSONObject resultJson);

	void onGameExit(int command, int status, JSONObject errorJson, JSONObject resultJson);

	/**
	 * errorJson is empty on success and resultJson is empty on failure.
	 */
	void onInAppBillingResult(int command, int status, JSONObject errorJson, JSONObject resultJson);

	/**
	 * May arrive on the notice library's thread rather than the main thread.
	 */
	void onNoticeResult(int command, int status, JSONObject errorJson, JSONObject resultJson);
}
