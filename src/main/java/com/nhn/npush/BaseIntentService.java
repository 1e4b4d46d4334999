/*
 * Abstract IntentService base whose static runIntentInService starts a named service component,
 * first taking a shared partial wake lock when the screen is off; releaseWakeLock is its
 * counterpart. The sender id is fetched once and reused in service names, and the wake lock is
 * created lazily under LOCK.
 */
package com.nhn.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.nhn.nni.Logger;
import com.nhn.npush.gcm.GcmInstanceHelper;

public abstract class BaseIntentService extends IntentService {
	private static PowerManager pm;
	private static PowerManager.WakeLock sWakeLock;
	private static final Object LOCK = BaseIntentService.class;
	private static int sCounter = 0;
	private static String mSenderId;

	protected BaseIntentService() {
		// The name comes from getName: the cached sender id if runIntentInService already set it,
		// else "DynamicSenderIds", plus a counter, e.g. "IntentService-DynamicSenderIds-1" for the
		// first instance.
		this(getName("DynamicSenderIds"));
	}

	protected BaseIntentService(final String senderId) {
		super(senderId);
	}

	private static String getName(final String senderId) {
		String name = "IntentService-" + (mSenderId != null ? mSenderId : senderId) + "-" + (++sCounter);
		Logger.verbose("[BaseIntentService] Intent service name: " + name);
		return name;
	}

	public static void runIntentInService(final Context context,
			Intent intent,
			String className) {
		// Tracks whether this call took the lock, so the catch block releases it only in that
		// case.
		boolean acquired = false;
		try {
			if (mSenderId == null) {
				mSenderId = GcmInstanceHelper.getGcmSenderId(context);
			}

			synchronized (LOCK) {
				if (sWakeLock == null) {
					pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NPUSH_BASE");
				}
			}
			if (!pm.isScreenOn()) {
				Logger.warn("[BaseIntentService] WakeLock : Acquiring wakelock");
				sWakeLock.acquire();
				acquired = true;
			}
			intent.setClassName(context, className);
			context.startService(intent);
		} catch (Exception e) {
			Logger.error("[BaseIntentService] ", e);
			if (acquired) {
				releaseWakeLock();
			}
		}
	}

	/**
	 * Releases the wake lock runIntentInService took, once the intent has been handled.
	 */
	static void releaseWakeLock() {
		synchronized (LOCK) {
			if (sWakeLock != null && sWakeLock.isHeld()) {
				Logger.warn("[BaseIntentService] WakeLock : Releasing wakelock");
				sWakeLock.release();
			}
		}
	}

	/**
	 * Same "<package>.NPushIntentService" name that nniCheckService resolves.
	 */
	public static String getIntentServiceClassName(final Context context) {
		return context.getPackageName() + ".NPushIntentService";
	}
}
