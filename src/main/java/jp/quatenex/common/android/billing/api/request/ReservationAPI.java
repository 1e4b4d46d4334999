package jp.quatenex.common.android.billing.api.request;

import jp.quatenex.common.android.billing.ReservationResult;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Reserves a purchase with the billing server before the store purchase starts.
 */
public interface ReservationAPI {
    /**
     * The caller builds the request, e.g. with HttpUtil.getHttpPost.
     */
    ReservationResult reservePurchase(HttpRequestBase httpRequest);
}
