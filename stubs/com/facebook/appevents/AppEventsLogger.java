/*
 * Stand-in for the ads/analytics SDK's event logger (the SDK is not part of this project).
 * Nothing is sent anywhere: every event it is given is kept in AppEventsLogger.events, in order,
 * so that a run can print them and a test can read them.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** One kept event: its name, the application id it was logged under, its amount and parameters. */
    public static final class Event {
        public final String name;
        public final String applicationId;
        public final Double value;
        public final Bundle parameters;

        Event(String name, String applicationId, Double value, Bundle parameters) {
            this.name = name;
            this.applicationId = applicationId;
            this.value = value;
            this.parameters = parameters;
        }
    }

    public static final List<Event> events = new ArrayList<Event>();

    public static AppEventsLogger newLogger(Context context) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("sdkInitialize must be called first");
        }
        return new AppEventsLogger();
    }

    public static void activateApp(Context context, String applicationId) {
        keep("activateApp", applicationId, null, null);
    }

    public static void deactivateApp(Context context, String applicationId) {
        keep("deactivateApp", applicationId, null, null);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        keep("purchase", FacebookSdk.getApplicationId(), purchaseAmount.doubleValue(), parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // A null parameters Bundle fails here, unlike the SDK, which logs the event without
        // parameters.
        keep(eventName, FacebookSdk.getApplicationId(), valueToSum, new Bundle(parameters));
    }

    public void logEvent(String eventName) {
        keep(eventName, FacebookSdk.getApplicationId(), null, null);
    }

    private static void keep(String name, String applicationId, Double value, Bundle parameters) {
        synchronized (events) {
            events.add(new Event(name, applicationId, value, parameters));
        }
    }
}
