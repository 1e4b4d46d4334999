/*
 * Stand-in for the ads/analytics SDK's event and parameter names (the SDK is not part of this project).
 */
package com.facebook.appevents;

public final class AppEventsConstants {
    /**
     * The SDK's values differ, starting with fb_.
     */
    public static final String EVENT_NAME_ADDED_TO_CART = "added_to_cart";
    public static final String EVENT_PARAM_CURRENCY = "currency";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
}
