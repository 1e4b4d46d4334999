/*
 * Sends a purchase reservation request over HTTP and turns the JSON reply into a
 * ReservationResult. reservePurchaseByJson builds a POST with a JSON body and hands it to
 * reservePurchase. reservePurchase waits on HttpUtil's API delay, executes the request and copies
 * the status, message, error code, order id and extras into the result. Exceptions do not
 * propagate: each caught one becomes a numeric status and a message, and an unknown host triggers
 * a recursive retry bounded by a counter held on the instance.
 */
package jp.quatenex.common.android.billing.api.request;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.api.util.HttpUtil;
import jp.quatenex.common.android.billing.api.util.ParameterUtil;
import jp.quatenex.common.android.billing.commons.BillingLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>결재를 예약하는 API</p>
 * 
 * @see ReservationAPI
 * @deprecated
 */
@Deprecated
public class ReservationAPIImpl implements ReservationAPI {

    public static BillingLog log = new BillingLog("billing");

    /**
     * JSON keys read from the reservation reply; status is required, while the others fall back to
     * empty strings, or to null for extras.
     */
    private final String paramReserveStatus = "status";
    private final String paramReserveError = "errorCode";
    private final String paramReserveMsg = "msg";
    private final String paramReserveOrderId = "orderId";
    private final String paramReserveExtras = "extras";

    /**
     * retryCount is never reset in this class, so the three retries are shared by all calls made
     * on the same instance rather than granted per call.
     */
    private final int retryMax = 3;
    private int retryCount = 0;

    public ReservationAPIImpl() {
        
    }

    @Override
    public ReservationResult reservePurchase(HttpRequestBase httpRequest) {
        log.debug("reservePurchase start " + httpRequest.getURI());

        HttpUtil.checkApiDelay();

        ReservationResult reserveResult = new ReservationResult();

        HttpClient httpClient = HttpUtil.getHttpClient();
        
        // UnknownHostException and ClientProtocolException are IOException subclasses, so their
        // handlers must stay ahead of the IOException handler or the compiler rejects them as
        // unreachable.
        try {
            HttpResponse response = httpClient.execute(httpRequest);
            
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                String responseStr = EntityUtils.toString(entity);

                log.debug("reservePurchase response:" + responseStr);
                JSONObject obj = new JSONObject(responseStr);

                // getInt throws JSONException when status is absent or not numeric, which ends in
                // the JSONException branch with status 92.
                reserveResult.status = obj.getInt(paramReserveStatus);
                reserveResult.message = obj.optString(paramReserveMsg, "");
                reserveResult.errorCode = obj.optString(paramReserveError, "");
                reserveResult.nhnOrderId = obj.optString(paramReserveOrderId, "");
                reserveResult.extras = getMapFromJson(obj.optJSONObject(paramReserveExtras));

            } else {
                reserveResult.status = 92;
                reserveResult.message = "response Entity error";
            }
        }catch (UnknownHostException e) {
            log.debug("BillingAPI reservePurchase UnknownHostException");
            if (retryCount < retryMax){
                retryCount++;
                // The retry resends the same request object and replaces the whole result with the
                // nested call's result; once retryMax is reached the status becomes 91.
                reserveResult = reservePurchase(httpRequest);
            }else{
                reserveResult.status = 91;
                reserveResult.message = "UnknownHostException";
            }
        }catch (ClientProtocolException e) {
            log.debug("BillingAPI reservePurchase ClientProtocolException");
            reserveResult.status = 92;
            reserveResult.message = "ClientProtocolException";
        }catch (IOException e) {
            log.debug("BillingAPI reservePurchase IOException");
            reserveResult.status = 92;
            reserveResult.message = "IOException";
        }catch (JSONException e) {
            log.debug("BillingAPI reservePurchase JSONException");
            reserveResult.status = 92;
            reserveResult.message = "JSONException";
        }catch(Exception e){
            log.debug("BillingAPI reservePurchase Exception");
            reserveResult.status = 99;
            reserveResult.message = "Exception";
        }
        return reserveResult;
    }

    /**
     * Serializes purchaseInfo through ParameterUtil into the POST body for url, then relies on
     * reservePurchase for sending and parsing.
     */
    public ReservationResult reservePurchaseByJson(String url, PurchaseInfo purchaseInfo) {
        log.debug("reservePurchaseByJson url : " + url);
        JSONObject jObj = ParameterUtil.makeReservationJSonParam(purchaseInfo);
        HttpPost req = HttpUtil.getHttpPost(url, jObj.toString());
        return reservePurchase(req);
    }

    /**
     * A missing extras object gives null rather than an empty map; otherwise each key maps to
     * optString of its value, so numbers or nested objects are stored as their text form.
     */
    private static Map<String, String> getMapFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            Iterator<String> iter = jsonObject.keys();
            Map<String, String> map = new HashMap<String, String>();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
            return map;
            
        }
        return null;
        
    }
}
