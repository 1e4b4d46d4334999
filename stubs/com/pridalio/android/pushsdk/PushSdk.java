/*
 * Stand-in for the push service SDK and its server (the vendor SDK is not part of this project).
 * register/query keep each user's registration per app key in memory and answer on the main
 * thread; a test may make every call fail with an error code. FcmListener and GcmListener are the
 * services the SDK delivers pushes to: the message comes as the extras of the start intent.
 */
package com.pridalio.android.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public final class PushSdk {
	public static final int ERROR_NONE = 0;
	public static final int ERROR_INVALID_PARAMETERS = 5;

	private static final Map<String, Map<String, Object>> registrations = new HashMap<String, Map<String, Object>>();
	private static int errorCode = ERROR_NONE;

	private PushSdk() {
	}

	public interface OnRegister {
		void fire(int errCode);
	}

	public interface OnQuery {
		void fire(int errCode, Map data);
	}

	/** Every later call answers with this code (1 system, 2 network, 3 server, 4 in progress, 5 parameters); 0 ends it. */
	public static synchronized void setErrorCode(int code) {
		errorCode = code;
	}

	/** The options of the user's last accepted registration (without the activity), or null. */
	public static synchronized Map<String, Object> getRegistration(String appKey, String userId) {
		Map<String, Object> registration = registrations.get(appKey + "/" + userId);
		return registration == null ? null : new HashMap<String, Object>(registration);
	}

	public static synchronized void clear() {
		registrations.clear();
		errorCode = ERROR_NONE;
	}

	private static synchronized int check(String appKey, String userId) {
		if (errorCode != ERROR_NONE) {
			return errorCode;
		}
		if (appKey == null || appKey.length() == 0 || userId == null || userId.length() == 0) {
			return ERROR_INVALID_PARAMETERS;
		}
		return ERROR_NONE;
	}

	public static void register(String appKey, String userId, final OnRegister cb, HashMap<String, Object> option) {
		final int code = check(appKey, userId);
		if (code == ERROR_NONE) {
			Map<String, Object> registration = new HashMap<String, Object>(option);
			registration.remove("activity");
			synchronized (PushSdk.class) {
				registrations.put(appKey + "/" + userId, registration);
			}
		}
		post(new Runnable() {
			public void run() {
				cb.fire(code);
			}
		});
	}

	public static void query(String appKey, String userId, final OnQuery cb, HashMap<String, Object> option) {
		final int code = check(appKey, userId);
		final Map<String, Object> data = new HashMap<String, Object>();
		if (code == ERROR_NONE) {
			Map<String, Object> registration = getRegistration(appKey, userId);
			data.put("isAdAgreement", registration != null && Boolean.TRUE.equals(registration.get("isAdAgreement")));
			data.put("isNightAdAgreement", registration != null && Boolean.TRUE.equals(registration.get("isNightAdAgreement")));
		}
		post(new Runnable() {
			public void run() {
				cb.fire(code, code == ERROR_NONE ? data : null);
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	/** Receives Firebase data messages. */
	public abstract static class FcmListener extends Service {
		public abstract void onMessageReceived(RemoteMessage remoteMessage);

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			if (intent != null && intent.getExtras() != null) {
				onMessageReceived(new RemoteMessage(intent.getExtras()));
			}
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	/** Receives GCM messages; the sender is the "from" extra. */
	public abstract static class GcmListener extends Service {
		public abstract void onMessageReceived(String from, Bundle data);

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			if (intent != null && intent.getExtras() != null) {
				Bundle data = new Bundle(intent.getExtras());
				String from = data.getString("from");
				data.remove("from");
				onMessageReceived(from, data);
			}
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
