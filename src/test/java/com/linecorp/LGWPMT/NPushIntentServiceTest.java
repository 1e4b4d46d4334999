/*
 * Sends a GCM receive broadcast to the app and follows it hop by hop to a posted notification. The
 * broadcast leads to a started service that resolves to GcmService, and running that service
 * starts NPushIntentService. Robolectric does not run started services by itself, so each hop is
 * taken from the queue of started services and built and started by hand. The notification may
 * appear after the service returns, so the test polls the notification manager before it checks
 * the title, text, icon, flags and tap intent.
 */
package com.linecorp.LGWPMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nhn.npush.gcm.GcmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message from GCM travels through the push library to the app's service, which posts
 * the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NPushIntentServiceTest {
	@Test
	public void gcmMessagePostsNotificationOpeningTheTrackedUri() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("payload", "Your eggs have hatched!").putExtra("trackId", "T7");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();

		// This intent is resolved through the package manager instead of read from its component,
		// since the check only needs it to reach GcmService.
		Intent toGcmService = shadowOf(app).getNextStartedService();
		assertEquals(GcmService.class.getName(),
				app.getPackageManager().resolveService(toGcmService, 0).serviceInfo.name);
		Robolectric.buildService(GcmService.class, toGcmService).create().startCommand(0, 1);
		Intent toApp = shadowOf(app).getNextStartedService();
		assertEquals(NPushIntentService.class.getName(), toApp.getComponent().getClassName());
		Robolectric.buildService(NPushIntentService.class, toApp).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// Polls up to 200 times at 25 ms each, about 5 seconds, and stops as soon as a
		// notification appears.
		for (int i = 0; i < 200 && posted.isEmpty(); i++) {
			Thread.sleep(25);
			posted = shadowOf(manager).getAllNotifications();
		}
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals(app.getString(app.getResources().getIdentifier("app_name", "string", app.getPackageName())),
				n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your eggs have hatched!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		int icon = app.getResources().getIdentifier("ic_stat", "drawable", app.getPackageName());
		assertNotEquals(0, icon);
		assertEquals(icon, n.getSmallIcon().getResId());
		// Masking with FLAG_AUTO_CANCEL checks only that bit, so other flags may be set as well.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertNotNull(open);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// A tap opens the app's URI with trtype=push and with the push's trackId as trid, here T7.
		assertEquals("lgwpmt://?trtype=push&trid=T7", open.getDataString());
	}
}
