/*
 * Stand-in for the app store's purchase screen (reached with the action PURCHASE). The store
 * answers unpaid: the screen ends with RESULT_CANCELED and RESPONSE_CODE 1 (user canceled). Only a
 * test's own call to setPaid(true) makes it end paid, with RESULT_OK, RESPONSE_CODE 0 and the
 * purchase record (JSON) in INAPP_PURCHASE_DATA.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PurchaseActivity extends Activity {
    public static final String ACTION = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static boolean paid = false;

    /** For tests only: whether the next purchases are paid. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    private static synchronized boolean isPaid() {
        return paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        if (isPaid() && productId != null) {
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("orderId", "GPA." + UUID.randomUUID());
                purchase.put("packageName", getPackageName());
                purchase.put("productId", productId);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("developerPayload", getIntent().getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
                purchase.put("purchaseToken", UUID.randomUUID().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            // Paid results carry no INAPP_DATA_SIGNATURE extra, unlike Google Play billing, which
            // signs the purchase data.
            result.putExtra(INAPP_PURCHASE_DATA, purchase.toString());
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
