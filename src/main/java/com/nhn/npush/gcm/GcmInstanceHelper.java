/*
 * Stores the GCM sender id and registration token in private shared preferences, and fetches or
 * deletes the token on a background thread through InstanceID. Each outcome, success or failure,
 * is reported by sending a REGISTRATION intent to the intent service that BaseIntentService names
 * for this app. Failures carry the "fail" and "exception" extras instead of a token. Fetching
 * saves the sender id first, because deleting later reads it back from the same preferences.
 */
package com.nhn.npush.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;
import com.nhn.nni.Logger;
import com.nhn.npush.BaseIntentService;

import java.util.concurrent.atomic.AtomicInteger;

public class GcmInstanceHelper {
	protected static AtomicInteger msgId = new AtomicInteger();

	protected static String getGcmData(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("com.nhn.android.gcm", Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}
	
	/**
	 * A null value removes the key rather than storing null. commit() writes synchronously and
	 * returns whether the write succeeded; the callers here run it off the main thread.
	 */
	protected static boolean setGcmData(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("com.nhn.android.gcm", Context.MODE_PRIVATE);
		if(value == null) {
			return prefs.edit().remove(key).commit();
		}
		return prefs.edit().putString(key,  value).commit();
	}
	
	public static String getGcmSenderId(Context context) {
		return getGcmData(context, "senderId");
	}
	
	public static String getGcmRegistrationId(Context context) {
		return getGcmData(context, "gcmRegId");
	}
	
	/**
	 * The target service class is looked up each time through
	 * BaseIntentService.getIntentServiceClassName.
	 */
	protected static void runIntentService(Context context, Intent intent) {
		BaseIntentService.runIntentInService(context, intent, BaseIntentService.getIntentServiceClassName(context));
	}
	
	public static void getGcmTokenInBackground(final Context context, final String senderId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... strings) {
				try {
					String regId;
					// The sender id is saved before the token request, so it stays stored even if
					// getToken throws.
					setGcmData(context, "senderId", senderId);
					InstanceID instanceID = InstanceID.getInstance(context);
					// getToken blocks on the network, which is why it runs inside doInBackground.
					regId = instanceID.getToken(senderId, "GCM", null);
					Logger.i("registration succeeded.\nsenderId: " + senderId);
					
					setGcmData(context, "gcmRegId", regId);
					// The legacy REGISTRATION action is used so the service handles a new token
					// the same way as a registration; "unregistered" false separates this from the
					// delete path.
					Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
					intent.putExtra("registration_id", regId);
					intent.putExtra("unregistered", false);
					runIntentService(context, intent);
				} catch (Exception ex) {
					Logger.e("registration failed.\nsenderId: " + senderId + "\nerror: " + ex.getMessage());
					Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
					intent.putExtra("fail", true);
					intent.putExtra("exception", ex.getMessage());
					runIntentService(context, intent);
				}
				return null;
			}
		}
		.execute();
	}
	
	public static void deleteGcmTokeInBackground(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The sender id is read outside the try so the failure log can include it; it is
				// null if no fetch ever stored one.
				String senderId = getGcmData(context, "senderId");
				try {
					String regId = getGcmData(context, "gcmRegId");
					// The stored token is blanked to an empty string before deleteToken runs, so
					// it stays blank even if the delete then fails.
					setGcmData(context, "gcmRegId", "");
					InstanceID instanceID = InstanceID.getInstance(context);
					instanceID.deleteToken(senderId, "GCM");
					Logger.i("delete token succeeded.\nsenderId: " + senderId);
					Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
					// The token captured before blanking is sent, so the service knows which
					// registration was dropped.
					intent.putExtra("registration_id", regId);
					intent.putExtra("unregistered", true);
					runIntentService(context, intent);
				} catch (Exception ex) {
					Logger.e("remove token failed.\nsenderId: " + senderId + "\nerror: " + ex.getMessage());
					Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
					intent.putExtra("fail", true);
					intent.putExtra("exception", ex.getMessage());
					runIntentService(context, intent);
				}
				return null;
			}
		}
		.execute();
	}
}
