package jp.quatenex.common.android.billing.api.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP helpers for the billing API calls.
 */
public class HttpUtil {
    /**
     * In milliseconds: 10 s to connect, and 20 s at most between data packets.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 20000;
    /** Least time between two billing API calls, in ms. */
    private static final long MIN_API_INTERVAL = 300;

    /**
     * Shared by all threads and guarded by the class lock in checkApiDelay.
     */
    private static long lastApiCall = 0;

    /**
     * Waits until MIN_API_INTERVAL has passed since the previous call.
     */
    public static synchronized void checkApiDelay() {
        // E.g. a call 100 ms after the previous one waits 200 ms.
        long wait = lastApiCall + MIN_API_INTERVAL - System.currentTimeMillis();
        if (wait > 0) {
            try {
                // The class lock is held while sleeping, so concurrent callers queue and go out at
                // least 300 ms apart.
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the call goes on without the full wait.
                Thread.currentThread().interrupt();
            }
        }
        lastApiCall = System.currentTimeMillis();
    }

    public static HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        // A new client on each call, so no connections are shared between calls.
        return new DefaultHttpClient(params);
    }

    /**
     * A POST whose body is the JSON text, sent as UTF-8 application/json.
     */
    public static HttpPost getHttpPost(String url, String jsonBody) {
        HttpPost post = new HttpPost(url);
        StringEntity entity = new StringEntity(jsonBody, "UTF-8");
        entity.setContentType("application/json");
        post.setEntity(entity);
        return post;
    }
}
