/*
 * Stand-in for the ads/analytics SDK's entry class (the SDK is not part of this project).
 * It keeps the application context and id it is given; AppEventsLogger reads them.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static synchronized void sdkInitialize(Context context) {
        // Unlike the SDK, reads no manifest application id.
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }
}
