/*
 * Stand-in for the push service SDK's analytics part (the vendor SDK is not part of this project).
 * Off until initialize is called; then it marks the launch intent of a notification for the opened
 * event and keeps each received push in memory.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PushAnalytics {
	/** Extra of the launch intent carrying the push whose opening is reported. */
	public static final String EXTRA_OPENED_EVENT = "com.pridalio.android.pushsdk.OPENED_EVENT";

	/** The pushes reported as received, in order. */
	public static final List<Bundle> received = new ArrayList<Bundle>();

	private static String appKey = null;

	private PushAnalytics() {
	}

	/** Turns analytics on for the app key; null turns it off. */
	public static synchronized void initialize(Context context, String key) {
		appKey = key;
	}

	public static synchronized boolean isInitialize(Context context) {
		return appKey != null;
	}

	public static Intent newIntentForOpenedEvent(Intent launchIntent, Bundle data) {
		Intent intent = new Intent(launchIntent);
		intent.putExtra(EXTRA_OPENED_EVENT, new Bundle(data));
		return intent;
	}

	public static synchronized void onReceived(Context context, Bundle data) {
		received.add(new Bundle(data));
	}
}
