package jp.quatenex.common.android.billing.google;

/**
 * Settings of the Google Play purchase flow.
 */
public class GoogleConfig {
    /** Request code of the purchase screen's activity result. */
    public static int requestCodePurchase = 10001;
}
