/*
 * Delivers pushes to the FCM and GCM services through their manifest routes and checks where each
 * ends up. A shadow power manager sets the screen state. With the screen on, values go to the
 * listener registered in setUp and no notification is posted. With it off, a notification is
 * posted whose intent opens the game. Each test starts with a cleared HSPPushManager singleton,
 * cleared push SDK and analytics state, and analytics initialized with a null key. The last test
 * saves a launcher action, clears the singleton again, and checks that the next manager still uses
 * that action.
 */
package com.ixrorio.hsp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.PlatformTestSupport;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pushes delivered by the push SDK to the FCM and GCM services: to the listeners while the game is
 * in front with the screen on, else as a notification that opens the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
	/**
	 * Every map handed to the listener, in arrival order; tests read its size to see whether a
	 * push reached the front.
	 */
	private final List<Map<String, Object>> received = new ArrayList<Map<String, Object>>();
	private final HSPMessage.HSPReceivePushNotificationListener listener = new HSPMessage.HSPReceivePushNotificationListener() {
		public void onPushNotificationReceive(Map<String, Object> values) {
			received.add(values);
		}
	};
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing the singleton first makes getInstance below build a new manager, so listeners
		// from an earlier test are gone.
		restart();
		PushSdk.clear();
		PushAnalytics.received.clear();
		// A null key here. The screen-off test initializes again with a key and then sees one
		// analytics entry, while the restart test, keeping the null key, sees none.
		PushAnalytics.initialize(app, null);
		HSPPushManager.getInstance().addPushNotificationReceiveListener(listener);
	}

	@After
	public void tearDown() throws Exception {
		// Cleared again so the next test does not find this test's manager.
		restart();
	}

	/** A new process: the push manager is made again. */
	private static void restart() throws Exception {
		Field instance = HSPPushManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void setScreenOn(boolean on) {
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(on);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void deliver(Class<? extends android.app.Service> service, Intent push) {
		// The manifest must route the intent to this service, otherwise the test fails here. The
		// service is then started directly, with flags 0 and start id 1.
		assertEquals(service.getName(), app.getPackageManager().resolveService(push, 0).serviceInfo.name);
		Robolectric.buildService(service, push).create().startCommand(0, 1);
		// Work the service posted to the main looper runs before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void deliverFcm(Intent push) {
		deliver(TCPushFCMReceiver.class, push);
	}

	private void deliverGcm(Intent push) {
		deliver(TCPushIntentService.class, push);
	}

	private Intent fcm() {
		// FCM delivery is matched by action within this package.
		return new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
	}

	private Intent gcm() {
		// The push SDK starts its GCM listener by name.
		return new Intent().setClassName(app, TCPushIntentService.class.getName()).putExtra("from", "1234");
	}

	@Test
	public void fcmPushInFrontGoesToTheListenersUntilPushIsTurnedOff() {
		setScreenOn(true);
		deliverFcm(fcm().putExtra("content", "Eggs hatched").putExtra("gift", "7"));
		assertEquals(1, received.size());
		Map<String, Object> values = received.get(0);
		assertEquals("Eggs hatched", values.get("content"));
		assertEquals("", values.get("body"));
		assertEquals("default", values.get("sound"));
		assertEquals("7", values.get("gift"));
		// In front, known keys get defaults when absent (body "" and sound "default"), and other
		// extras such as gift are passed on.
		assertEquals(0, shadowOf(notifications()).size());

		// After the core is started and push is turned off, the next push reaches neither the
		// listener nor the notification manager.
		PlatformTestSupport.startPlatform();
		HSPMessage.setPushNotification(false);
		deliverFcm(fcm().putExtra("body", "Second"));
		assertEquals(1, received.size());
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void gcmPushInFrontGivesTheListenersTheKnownKeysOnly() {
		setScreenOn(true);
		deliverGcm(gcm().putExtra("body", "Eggs hatched").putExtra("gift", "7"));
		assertEquals(1, received.size());
		assertEquals("Eggs hatched", received.get(0).get("body"));
		// Unlike FCM, the GCM path drops the extra key gift.
		assertFalse(received.get(0).containsKey("gift"));
	}

	@Test
	public void fcmPushWithScreenOffPostsATaggedNotificationOpeningTheGame() {
		setScreenOn(false);
		PushAnalytics.initialize(app, "analytics-key");
		deliverFcm(fcm().putExtra("title", "Farm").putExtra("body", "Eggs hatched").putExtra("hspTag", "eggs")
				.putExtra("hsp_title_color", "FF0000"));
		assertEquals(0, received.size());

		// The hspTag extra becomes the notification tag, with id 0.
		Notification n = shadowOf(notifications()).getNotification("eggs", 0);
		Spanned title = (Spanned) n.extras.getCharSequence(Notification.EXTRA_TITLE);
		assertEquals("Farm", title.toString());
		// The hex colour FF0000 from hsp_title_color turns the four title characters red.
		assertEquals(Color.RED, title.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals("Eggs hatched", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent opens CaramelActivity and marks isRunFromPush. It also carries the
		// push extras in pushIntentBundle and, for analytics, the opened event with the tag.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.nhncorp.caramel.CaramelActivity", open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("isRunFromPush", false));
		assertEquals("Eggs hatched", open.getBundleExtra("pushIntentBundle").getString("body"));
		Bundle opened = open.getBundleExtra(PushAnalytics.EXTRA_OPENED_EVENT);
		assertEquals("eggs", opened.getString("hspTag"));
		assertEquals(1, PushAnalytics.received.size());
		assertEquals("Farm", PushAnalytics.received.get(0).getString("title"));
	}

	@Test
	public void savedLauncherActionOpensTheGcmNotificationAfterARestart() throws Exception {
		HSPPushManager.getInstance().registerLauncher(app, "com.linecorp.LGWPMT.OPEN_PUSH", true);
		String saved = null;
		// The save may land after registerLauncher returns, so the test polls the PushService
		// preferences up to 200 times, 10 ms apart.
		for (int i = 0; i < 200 && saved == null; i++) {
			Thread.sleep(10);
			saved = app.getSharedPreferences("PushService", Context.MODE_PRIVATE).getString("LauncherAction", null);
		}
		assertNotNull(saved);
		// The manager is dropped after the save, so the next one can find the launcher action only
		// in preferences.
		restart();

		setScreenOn(false);
		deliverGcm(gcm().putExtra("body", "Eggs hatched"));
		// A push without hspTag is posted with a null tag and id 0.
		Notification n = shadowOf(notifications()).getNotification(null, 0);
		assertEquals("Eggs hatched", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// With a saved launcher, the intent uses that action within the app's package instead of
		// naming CaramelActivity, and it carries no pushIntentBundle.
		assertEquals("com.linecorp.LGWPMT.OPEN_PUSH", open.getAction());
		assertEquals(app.getPackageName(), open.getPackage());
		assertTrue(open.getBooleanExtra("isRunFromPush", false));
		assertNull(open.getBundleExtra("pushIntentBundle"));
		assertEquals(0, PushAnalytics.received.size());
	}
}
