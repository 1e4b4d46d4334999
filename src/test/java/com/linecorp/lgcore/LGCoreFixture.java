/*
 * Gives the LGCore tests one object that starts the game API server, clears the LINE device
 * account and sets the restart flag. It then builds a plain Activity, initialises LGCore for it in
 * SANDBOX, and points the SANDBOX server property at the local server. The same object is the
 * LGCoreListener: each callback appends "name command status" to calls, and the billing and notice
 * callbacks also add a JSON object to results. Tests wait on the size of calls and then read both
 * lists. start must run before core is used, and stop must run afterwards.
 */
package com.linecorp.lgcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.linecorp.game.server.GameApiServer;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.util.LGCoreUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.line.android.sdk.login.LineAuthManager;

/**
 * The game's side of LGCore in tests: a game activity, LGCore started for it against the game API
 * stand-in, and a listener recording every call as "method command status".
 */
public class LGCoreFixture implements LGCoreListener {
	public final GameApiServer server = new GameApiServer();
	public final List<String> calls = new ArrayList<String>();
	public final List<JSONObject> results = new ArrayList<JSONObject>();
	public LGLoginData loginData;
	public Activity game;
	public LGCore core;

	public LGCoreFixture start() throws Exception {
		String url = server.start();
		LineAuthManager.setDeviceAccount(null);
		LGCore.setRestart(true);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		core = LGCore.init(game, "LGWPMT", "SANDBOX", this);
		// The property is set after init returns, so it applies to the requests that read it from
		// here on.
		LGCoreUtil.getInstance().setProperty("server.SANDBOX", url);
		return this;
	}

	public void stop() {
		server.stop();
	}

	/** Runs the main looper until done (at most 5 s). */
	public void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of idle plus a 20 ms sleep bound the wait at about 5 seconds, and done is
		// checked before each round.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final idle runs whatever the last callback posted. It also runs after a timeout, and
		// the caller's asserts then show what is missing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the listener has been called n times in all. */
	public void waitCalls(final int n) throws InterruptedException {
		waitUntil(() -> calls.size() >= n);
	}

	public void onGameStart(int command, int status, LGLoginData data) {
		// Keeps the login data from the latest onGameStart so tests can inspect it.
		loginData = data;
		calls.add("onGameStart " + command + " " + status);
	}

	public void onGamePause(int command, int status, JSONObject errorJson, JSONObject resultJson) {
		calls.add("onGamePause " + command + " " + status);
	}

	public void onGameResume(int command, int status, JSONObject errorJson, JSONObject resultJson) {
		calls.add("onGameResume " + command + " " + status);
	}

	public void onGameRestart(int command, int status, JSONObject errorJson, JSONObject resultJson) {
		calls.add("onGameRestart " + command + " " + status);
	}

	public void onGameExit(int command, int status, JSONObject errorJson, JSONObject resultJson) {
		calls.add("onGameExit " + command + " " + status);
	}

	public void onInAppBillingResult(int command, int status, JSONObject errorJson, JSONObject resultJson) {
		calls.add("onInAppBillingResult " + command + " " + status);
		// Status 0 records resultJson and any other status records errorJson, so each billing call
		// leaves the JSON that matters for its outcome.
		results.add(status == 0 ? resultJson : errorJson);
	}

	public void onNoticeResult(int command, int status, JSONObject errorJson, JSONObject resultJson) {
		calls.add("onNoticeResult " + command + " " + status);
		// Notice calls always record resultJson, even when the status is not zero.
		results.add(resultJson);
	}
}
