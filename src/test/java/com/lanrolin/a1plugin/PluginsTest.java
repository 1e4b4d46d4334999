/*
 * Drives the plugin statics against a Robolectric-built engine activity. It reads the results back
 * from the system clipboard and from the list that AppEventsLogger records events into. setUp
 * clears the plugin's static logger and the recorded events before each test, because both are
 * static and would otherwise carry over from one test to the next. The last test depends on that
 * reset to see the plugin as never initialised.
 */
package com.lanrolin.a1plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.linecorp.LGWPMT.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's plugins: the clipboard copy and the analytics events. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The clipboard is later read through this activity's system service, so the activity must
        // exist before clipboardCopy runs.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        FacebookAdPlugin.logger = null;
        AppEventsLogger.events.clear();
    }

    @Test
    public void clipboardCopyPutsTheTextOnTheClipboard() {
        ClipboardHelper.clipboardCopy("invite code 42");
        // Idling the main looper runs any work that clipboardCopy posted there, so the clip is in
        // place before it is read.
        shadowOf(getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void initActivatesTheAppAndEventsAreLogged() {
        FacebookAdPlugin.init("app-1");
        FacebookAdPlugin.eventPurchase(2.5, "JPY");
        FacebookAdPlugin.eventCustom("level_up");
        FacebookAdPlugin.deactivateApp();

        // Four plugin calls give five events, because eventPurchase records both a purchase event
        // and an added-to-cart event, as indices 1 and 2 show.
        assertEquals(5, AppEventsLogger.events.size());
        assertEquals("activateApp", AppEventsLogger.events.get(0).name);
        assertEquals("app-1", AppEventsLogger.events.get(0).applicationId);
        assertEquals("purchase", AppEventsLogger.events.get(1).name);
        assertEquals(2.5, AppEventsLogger.events.get(1).value, 0);
        AppEventsLogger.Event cart = AppEventsLogger.events.get(2);
        assertEquals(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, cart.name);
        assertEquals("JPY", cart.parameters.getString(AppEventsConstants.EVENT_PARAM_CURRENCY));
        // The cart event's content id is the fixed "Android", not a value the caller passes.
        assertEquals("Android", cart.parameters.getString(AppEventsConstants.EVENT_PARAM_CONTENT_ID));
        assertEquals("level_up", AppEventsLogger.events.get(3).name);
        assertEquals("deactivateApp", AppEventsLogger.events.get(4).name);
    }

    @Test
    public void eventsBeforeInitAreDropped() {
        // No init has run since setUp cleared the logger, so these calls must record nothing and
        // must not fail.
        FacebookAdPlugin.eventPurchase(1.0, "USD");
        FacebookAdPlugin.eventCustom("level_up");

        assertTrue(AppEventsLogger.events.isEmpty());
    }
}
