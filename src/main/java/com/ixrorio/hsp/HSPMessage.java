package com.ixrorio.hsp;

import android.content.Context;

import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.push.PushBroker;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.Map;

/**
 * Platform messages and push settings.
 */
public final class HSPMessage {
    private static final String TAG = "HSPMessage";

    /** Package preference keys of the ad push and night ad push agreements. */
    public static final String AD_PUSH_KEY = "hsp.ad_push_agreement";
    public static final String AD_NIGHT_PUSH_KEY = "hsp.ad_night_push_agreement";

    /** Package preference the push services read before showing a push. */
    private static final String USE_PUSH_KEY = "usePush";

    public interface HSPAlertAdPushAgreementCB {
        void onCheckResult(boolean adPushYn, boolean adPushNightYn, HSPResult result);
    }

    public interface HSPReceivePushNotificationListener {
        void onPushNotificationReceive(Map<String, Object> values);
    }

    private HSPMessage() {
    }

    /**
     * Turns push on or off for the member: stored for the push services, then this device is
     * registered with the push server or its registration switched off.
     */
    public static void setPushNotification(boolean usePush) {
        // ResourceUtil is initialized in HSPCore.createInstance, which supplies this context.
        Context context = ResourceUtil.getContext();
        // commit, not apply: the choice is written synchronously, so it is stored before the
        // subscription request starts.
        PreferenceUtil.getPreferencesWithPackageNm(context).edit().putBoolean(USE_PUSH_KEY, usePush).commit();
        boolean requested;
        if (usePush) {
            // The subscription uses the app's default name. The returned flag is only logged, and
            // the caller hears nothing of it.
            requested = HSPPushManager.getInstance().requestSubscription(context, AppUtil.getDefaultAppName(context));
        } else {
            requested = HSPPushManager.getInstance().requestUnsubscription(context);
        }
        Log.d(TAG, "setPushNotification(" + usePush + ") requested : " + requested);
    }

    /**
     * Asks the push server whether the member agreed to ad pushes (and night ad pushes).
     */
    public static void getAdPushAgreement(HSPAlertAdPushAgreementCB callback) {
        PushBroker.getInstance().getAdPushAgreement(callback);
    }

    /**
     * Sends the member's ad push choices; with useResultUI a dialog confirms them before the callback.
     */
    public static void setAdPushAgreement(boolean adPushYn, boolean adPushNightYn, boolean useResultUI, HSPAlertAdPushAgreementCB callback) {
        PushBroker.getInstance().setAdPushAgreement(adPushYn, adPushNightYn, useResultUI, callback);
    }
}
