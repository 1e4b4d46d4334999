/*
 * Sends the install referrer broadcast to the app's own package under Robolectric, once without
 * extras and then twice with a referrer, and checks that the file in the external cache holds only
 * the last referrer.
 */
package com.nhncorp.caramel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The install referrer broadcast, as the store sends it, leaves the referrer where the engine reads it. */
@RunWith(RobolectricTestRunner.class)
public class CaramelReceiverTest {
    @Test
    public void referrerBroadcastIsWrittenForTheEngine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A broadcast with no extras writes an empty referrer.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()));
        // Delivery is queued on the main looper, so idling runs the receiver before the next
        // broadcast is sent and the broadcasts are handled in order.
        shadowOf(Looper.getMainLooper()).idle();
        for (String referrer : new String[] { "utm_source=first", "utm_source=second" }) {
            context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .setPackage(context.getPackageName()).putExtra("referrer", referrer));
            shadowOf(Looper.getMainLooper()).idle();
        }

        File file = new File(context.getExternalCacheDir(), "__temporary_referrer.data");
        // Only the second referrer is expected, so each broadcast must replace what the earlier
        // one wrote; the file is read back as UTF-8.
        assertEquals("utm_source=second", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
