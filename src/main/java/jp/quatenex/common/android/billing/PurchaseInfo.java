package jp.quatenex.common.android.billing;

import java.util.Map;

/**
 * What a purchase reservation sends: the app, the user, the product and its price.
 */
public class PurchaseInfo {
    public String appId;
    public String userId;
    public String productId;
    /**
     * A string, put into the JSON body unchanged.
     */
    public String price;
    public String currency;
    /** Extra keys sent as they are; may be null. */
    public Map<String, String> extras;
}
