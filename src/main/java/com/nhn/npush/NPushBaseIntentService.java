/*
 * Dispatches intents delivered to the app's push intent service to four abstract callbacks by
 * action. GCM registration intents are split by their "fail" and "unregistered" extras, and GCM or
 * NNI messages go to onMessage with their "payload" extra. pushType tells the source: 1 for GCM, 2
 * for NNI. Actions matched by no branch are only logged.
 */
package com.nhn.npush;

import android.content.Context;
import android.content.Intent;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIIntent;

/**
 * Turns the intents the push library sends to the app's intent service into callbacks:
 * registration results from GcmInstanceHelper and push messages from GCM or NNI.
 */
public abstract class NPushBaseIntentService extends BaseIntentService {
	private static final int PUSH_TYPE_GCM = 1;
	private static final int PUSH_TYPE_NNI = 2;

	protected NPushBaseIntentService() {
		super();
	}

	protected abstract void onRegistered(Context context, String registrationId, int pushType);

	protected abstract void onError(Context context, String errorId, int pushType);

	protected abstract void onMessage(Context context, Intent intent, String payload, int pushType);

	protected abstract void onUnregistered(Context context, String registrationId, int pushType);

	@Override
	protected final void onHandleIntent(Intent intent) {
		// releaseWakeLock in finally runs for every intent, also when no branch matches or a
		// callback throws.
		try {
			Context context = getApplicationContext();
			String action = intent.getAction();
			Logger.verbose("[NPushBaseIntentService] action : " + action);
			if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
				handleRegistration(context, intent);
			} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
				onMessage(context, intent, intent.getStringExtra("payload"), PUSH_TYPE_GCM);
			} else if (NNIIntent.ACTION_FROM_NNI_MESSAGE.equals(action)) {
				onMessage(context, intent, intent.getStringExtra("payload"), PUSH_TYPE_NNI);
			}
		} finally {
			releaseWakeLock();
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		// A failure wins over the unregistered flag. registrationId is passed only in the other
		// two cases and may be null.
		if (intent.getBooleanExtra("fail", false)) {
			onError(context, intent.getStringExtra("exception"), PUSH_TYPE_GCM);
		} else if (intent.getBooleanExtra("unregistered", false)) {
			onUnregistered(context, registrationId, PUSH_TYPE_GCM);
		} else {
			onRegistered(context, registrationId, PUSH_TYPE_GCM);
		}
	}
}
