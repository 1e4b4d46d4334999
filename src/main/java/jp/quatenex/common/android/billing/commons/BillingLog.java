package jp.quatenex.common.android.billing.commons;

import android.util.Log;

public class BillingLog {
    private final String tag;

    public BillingLog(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        // Logged at debug level under the tag given at construction.
        Log.d(tag, msg);
    }
}
