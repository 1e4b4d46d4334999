/*
 * Tests the HSPMessage push switch and the ad push consent calls. PushSdk records registrations
 * per app key and member number "0", since nobody logs in. setUp clears PushSdk and the static
 * TCPUSH_APP_KEY of TCPushGCMRegister by reflection. The key each test sets through setPushAppKey
 * is then the one that is read, and each test uses its own key. Callbacks append "ad,night,code"
 * strings to results, and the main looper is idled before results or registrations are read.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.push.TCPushGCMRegister;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.pridalio.android.pushsdk.PushSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Push on/off and the ad push consent, from HSPMessage through the push broker and module to the
 * push SDK stand-in (member 0: nobody has logged in).
 */
@RunWith(RobolectricTestRunner.class)
public class HSPMessageTest {
    private final List<String> results = new ArrayList<String>();
    /**
     * Example entry: ad agreed, night not agreed and code 0 gives "true,false,0".
     */
    private final HSPMessage.HSPAlertAdPushAgreementCB callback = new HSPMessage.HSPAlertAdPushAgreementCB() {
        public void onCheckResult(boolean adPushYn, boolean adPushNightYn, HSPResult result) {
            results.add(adPushYn + "," + adPushNightYn + "," + result.getCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        PushSdk.clear();
        Field cached = TCPushGCMRegister.class.getDeclaredField("TCPUSH_APP_KEY");
        cached.setAccessible(true);
        cached.set(null, null);
        PlatformTestSupport.startPlatform();
    }

    /** The app's setting of the push app key (application meta-data in a real run). */
    private static void setPushAppKey(String key) throws Exception {
        // setConfigurationItem is private, so it is called by reflection. It targets the instance
        // from getInstance(null), under the item name
        // LncInfoManager.ITEM_TOAST_CLOUD_PUSH_APP_KEY.
        Method set = HSPConfiguration.class.getDeclaredMethod("setConfigurationItem", String.class, String.class);
        set.setAccessible(true);
        set.invoke(HSPConfiguration.getInstance(null), LncInfoManager.ITEM_TOAST_CLOUD_PUSH_APP_KEY, key);
    }

    /**
     * The stored "usePush" flag, which setPushNotification is expected to follow.
     */
    private static boolean usePush() {
        return PreferenceUtil.getBooleanValPreferenceWithPackg("usePush");
    }

    @Test
    public void pushOnRegistersTheMemberAndPushOffSwitchesNotificationsOff() throws Exception {
        setPushAppKey("app-key-1");
        // The ad consent stored before push is switched on is expected in the registration as
        // isAdAgreement true. Night consent, never stored, is false.
        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, true);
        HSPMessage.setPushNotification(true);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> registration = PushSdk.getRegistration("app-key-1", "0");
        assertEquals(Boolean.TRUE, registration.get("isNotificationAgreement"));
        assertEquals(Boolean.TRUE, registration.get("isAdAgreement"));
        assertEquals(Boolean.FALSE, registration.get("isNightAdAgreement"));
        assertEquals("GCM", registration.get("pushType"));
        assertTrue(usePush());

        // Switching off keeps the registration for the key but turns isNotificationAgreement to
        // false.
        HSPMessage.setPushNotification(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, PushSdk.getRegistration("app-key-1", "0").get("isNotificationAgreement"));
        assertFalse(usePush());
    }

    @Test
    public void pushOnWithoutAppKeyRegistersNothing() throws Exception {
        // With no key, the usePush flag is still stored as on, but requestSubscription returns
        // false.
        setPushAppKey(null);
        HSPMessage.setPushNotification(true);
        assertTrue(usePush());
        assertFalse(HSPPushManager.getInstance().requestSubscription(ResourceUtil.getContext(), "game"));
        // Consent calls then go out with no key, which the push SDK refuses (5); the stored flags come back.
        HSPMessage.getAdPushAgreement(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false,false,5]", results.toString());
    }

    @Test
    public void nightWithoutAdIsRefusedWith4099AndTheConsentIsReadBackFromTheServer() throws Exception {
        setPushAppKey("app-key-2");
        HSPMessage.setPushNotification(true);
        // Night consent without ad consent is refused with 4099, and the server's night flag stays
        // false.
        HSPMessage.setAdPushAgreement(false, true, false, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false,false,4099]", results.toString());
        assertEquals(Boolean.FALSE, PushSdk.getRegistration("app-key-2", "0").get("isNightAdAgreement"));

        // With the third argument false, the consent is accepted with code 0 and no dialog.
        HSPMessage.setAdPushAgreement(true, true, false, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Another device's choice is on the server only: the query brings it into the preferences.
        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, false);
        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, false);
        // The query reports true,true,0 and writes the server's night consent back into the
        // preferences. That makes the third entry of results match the second.
        HSPMessage.getAdPushAgreement(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false,false,4099, true,true,0, true,true,0]", results.toString());
        assertTrue(PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY));
    }

    @Test
    public void confirmationDialogHoldsTheCallbackUntilConfirmed() throws Exception {
        setPushAppKey("app-key-3");
        HSPMessage.setPushNotification(true);
        // With the third argument true, a confirmation dialog is shown. No callback runs until its
        // OK button is pressed.
        HSPMessage.setAdPushAgreement(true, false, true, callback);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message must name both the ad choice and the night choice.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("ad push notifications to agreed and night ad push notifications to not agreed"));
        assertEquals("[]", results.toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true,false,0]", results.toString());
    }

    @Test
    public void serverErrorLeavesTheStoredConsent() throws Exception {
        setPushAppKey("app-key-4");
        HSPMessage.setPushNotification(true);
        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, true);
        // PushSdk answers both the set and the query with error 3. Both callbacks then report the
        // stored flags, true and false, with code 3, and AD_PUSH_KEY keeps true even though the
        // set asked for false.
        PushSdk.setErrorCode(3);
        HSPMessage.setAdPushAgreement(false, false, false, callback);
        HSPMessage.getAdPushAgreement(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true,false,3, true,false,3]", results.toString());
        assertTrue(PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY));
    }
}
