package jp.quatenex.common.android.billing.api.util;

import java.util.Map;

import jp.quatenex.common.android.billing.PurchaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterUtil {

    /**
     * The reservation body: appId, userId, productId, price, currency and the extras object. Null
     * fields are left out.
     */
    public static JSONObject makeReservationJSonParam(PurchaseInfo info) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, which is why null fields are left
            // out.
            json.put("appId", info.appId);
            json.put("userId", info.userId);
            json.put("productId", info.productId);
            json.put("price", info.price);
            json.put("currency", info.currency);
            if (info.extras != null) {
                JSONObject extras = new JSONObject();
                for (Map.Entry<String, String> e : info.extras.entrySet()) {
                    // A null extra value leaves that key out too.
                    extras.put(e.getKey(), e.getValue());
                }
                json.put("extras", extras);
            }
        } catch (JSONException e) {
            // Not thrown: the keys are fixed names and the values strings.
        }
        return json;
    }
}
