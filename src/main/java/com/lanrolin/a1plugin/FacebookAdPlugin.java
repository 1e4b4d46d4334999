/*
 * Bridges Unity callers to the Facebook SDK. init stores the application id, initializes the SDK
 * with the current Unity activity's application context, marks the app active and creates a single
 * shared event logger. The event methods send purchases and named events through that logger and
 * do nothing until init has created it. activateApp and deactivateApp report app state using
 * whatever id is stored.
 */
package com.lanrolin.a1plugin;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookAdPlugin {

    static final String TAG = "FacebookAdPlugin";

    static final String CARAMEL_CONTROLLER = "Caramel Controller";

    public static String getVersion() {
        return "0.0.9";
    }

    /**
     * Created by the first init and reused afterwards; while it is null, eventPurchase and
     * eventCustom silently drop their events.
     */
    static AppEventsLogger logger = null;

    /**
     * Empty until init runs, so activateApp or deactivateApp called earlier pass an empty id.
     */
    static String applicationId = "";

    public static void init(String id) {
        Log.d(TAG, "FacebookSdk getSdkVersion:" + FacebookSdk.getSdkVersion());
         applicationId = id;

        Log.d(TAG, "init ApplicationId:" + applicationId);

        // The SDK is initialized and given the id before activateApp and the logger creation,
        // which both rely on it.
        FacebookSdk.sdkInitialize(UnityPlayer.currentActivity.getApplicationContext());
        FacebookSdk.setApplicationId(applicationId);
        activateApp();
        if (logger == null) {
            logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity.getApplicationContext());
        }
    }

    public static void activateApp() {
        Log.d(TAG, "activateApp applicationId:" + applicationId);

        AppEventsLogger.activateApp(UnityPlayer.currentActivity.getApplicationContext(), applicationId);
    }

    public static void deactivateApp() {
        Log.d(TAG, "deactivateApp applicationId:" + applicationId);

        AppEventsLogger.deactivateApp(UnityPlayer.currentActivity.getApplicationContext(), applicationId);
    }

    public static void eventPurchase(double purchase, String currency) {
        if (logger != null) {
            Log.d(TAG, "eventPurchase purchase:" + purchase + ", currency:" + currency);

            // Currency.getInstance needs an ISO 4217 code such as USD and throws
            // IllegalArgumentException for an unknown code, before either event is logged.
            logger.logPurchase(BigDecimal.valueOf(purchase), Currency.getInstance(currency));
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "Android");
            // The same amount is also logged as an added-to-cart event tagged with the currency, a
            // fixed content type and a fixed content id.
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, purchase, parameters);
        }
    }

    public static void eventCustom(String eventName) {
        if (logger != null) {

            Log.d(TAG, "eventCustom:" + eventName);

            logger.logEvent(eventName);
        }
    }
}
