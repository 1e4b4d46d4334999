/*
 * Drives GcmInstanceHelper's background token request and deletion under Robolectric, then follows
 * each to the service intent it starts and runs that intent through NPushIntentService. The helper
 * works off the test thread, so nextServiceIntent and runPushService poll up to 200 times with 25
 * ms sleeps, about five seconds, before failing. The first finds the started intent, and the
 * second runs it and waits for the callback's log line. InstanceID's failure setting is static and
 * shared by every test here, so clearFailure resets it after each one. BaseIntentService's static
 * wake lock is read by reflection to see when it is held and when it is released.
 */
package com.nhn.npush.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gms.iid.InstanceID;
import com.linecorp.LGWPMT.NPushIntentService;
import com.nhn.npush.BaseIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Registering and unregistering for push: the helper's token work ends in the app's
 * NPushIntentService callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmInstanceHelperTest {
	/**
	 * shadowOf on this application records the services started through it, which
	 * nextServiceIntent reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void clearFailure() {
		// The failure is static on InstanceID, so without this reset the failure set by
		// tokenFailureReachesOnErrorKeepingOnlyTheSender would carry into tests that run later in
		// the same process.
		InstanceID.setFailure(null);
	}

	private Intent nextServiceIntent() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			// getNextStartedService removes the intent it returns, so successive calls yield
			// successively started services.
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no service started");
	}

	/** Runs the app's push service with the intent and waits for the log line it writes. */
	private void runPushService(Intent intent, String expectedLog) throws InterruptedException {
		// Checks the target before running it, so an intent aimed elsewhere fails here rather than
		// as a missing log line later.
		assertEquals("com.linecorp.LGWPMT.NPushIntentService", intent.getComponent().getClassName());
		// Delivers the intent with start id 1, and the callback may log only later, hence the
		// polling loop below.
		Robolectric.buildService(NPushIntentService.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 200; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NPushIntentService")) {
				// Needs an exact match on the whole message, so a change in the callback's log
				// format fails the test.
				if (item.msg.equals(expectedLog)) {
					return;
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("not logged: " + expectedLog);
	}

	private static PowerManager.WakeLock pushWakeLock() throws Exception {
		// The field is private and static, so it is opened by reflection and read with a null
		// target. It is null until a lock has been created.
		Field field = BaseIntentService.class.getDeclaredField("sWakeLock");
		field.setAccessible(true);
		return (PowerManager.WakeLock) field.get(null);
	}

	@Test
	public void registerStoresTokenAndReachesOnRegisteredReleasingTheWakeLock() throws Exception {
		// With the screen reported off, the test expects the push wake lock to be held once the
		// intent is out.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);

		GcmInstanceHelper.getGcmTokenInBackground(app, "sender-1");
		Intent intent = nextServiceIntent();

		// The token is already stored by the time the intent is seen, and the same value travels
		// in the "registration_id" extra.
		String token = GcmInstanceHelper.getGcmRegistrationId(app);
		assertNotNull(token);
		assertEquals("sender-1", GcmInstanceHelper.getGcmSenderId(app));
		assertEquals(token, intent.getStringExtra("registration_id"));
		assertTrue(pushWakeLock().isHeld());
		runPushService(intent, "onRegistered(): registrationId : " + token);
		// The lock is released after the callback and not in step with it, so this waits up to
		// about five seconds.
		for (int i = 0; i < 200 && pushWakeLock().isHeld(); i++) {
			Thread.sleep(25);
		}
		assertFalse(pushWakeLock().isHeld());
	}

	@Test
	public void tokenFailureReachesOnErrorKeepingOnlyTheSender() throws Exception {
		// The failure code shows up as both errorId and message in the logged line.
		InstanceID.setFailure("SERVICE_NOT_AVAILABLE");

		GcmInstanceHelper.getGcmTokenInBackground(app, "sender-2");

		runPushService(nextServiceIntent(),
				"onError() errorId: SERVICE_NOT_AVAILABLE, message: SERVICE_NOT_AVAILABLE");
		// The sender id is stored even though the token request failed, while the registration id
		// stays null.
		assertEquals("sender-2", GcmInstanceHelper.getGcmSenderId(app));
		assertNull(GcmInstanceHelper.getGcmRegistrationId(app));
	}

	@Test
	public void unregisterClearsTokenAndReachesOnUnregistered() throws Exception {
		GcmInstanceHelper.getGcmTokenInBackground(app, "sender-3");
		// Takes the registration intent off the queue, so the next nextServiceIntent call returns
		// the one started by the deletion.
		nextServiceIntent();
		String token = GcmInstanceHelper.getGcmRegistrationId(app);

		GcmInstanceHelper.deleteGcmTokeInBackground(app);

		runPushService(nextServiceIntent(), "onUnregistered(): registrationId : " + token);
		// After deletion the stored id is the empty string, not null as in the failure case.
		assertEquals("", GcmInstanceHelper.getGcmRegistrationId(app));
	}
}
