package com.linecorp.lgcore.util;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.util.httpclient.HttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Thin wrapper over HttpClient that turns response streams into strings for a Listener.
 */
public class LGHttpCommunicator {
    private static final String TAG = LGHttpCommunicator.class.getName();

    /**
     * Both timeouts are in milliseconds, defaulting to 10 seconds.
     */
    private int connectionTimeout = 10000;
    private int readTimeout = 10000;


    /**
     * 연결 타임 아웃의 설정 값을 설정한다.
     *
     * @param timeout 밀리 초.
     */
    public void setConnectionTimeout(int timeout) {
        Log.d(TAG, "connectionTimeout:" + timeout);
        // Zero or negative values are ignored, but the previously kept value is still pushed to
        // HttpClient.
        if (timeout > 0) {
            connectionTimeout = timeout;
        }
        HttpClient.setConnectionTimeout(connectionTimeout);
        Log.d(TAG, "end");
    }


    /**
     * 판독의 타임 아웃의 설정 값을 설정한다
     *
     * @param timeout 밀리 초.
     */
    public void setReadTimeout(int timeout) {
        Log.d(TAG, "readTimeout:" + timeout);
        // Same rule as the connection timeout: non-positive input keeps the old value.
        if (timeout > 0) {
            readTimeout = timeout;
        }
        HttpClient.setReadTimeout(readTimeout);
        Log.d(TAG, "end");
    }


    /**
     * 서버와 통신. 비동기적으로 수행된다.
     *
     * @param url    URL.
     * @param isHttps whether HTTPS is used.
     */
    public void sendRequestAsyncGet(final String url, final boolean isHttps, final Map<String, String> elements, final Map<String, String> propertyMap, final Listener listener) {
        HttpClient.aSyncGet(isHttps, url, elements, propertyMap, new HttpClient.Response() {
            @Override
            public void onResponse(InputStream data, int code, Exception e) {
                Log.d(TAG, "sendRequestAsyncGet onResponse code : " + code);

                if (null != listener) {
                    // A null stream, as on a failed request, gives the listener "" instead of
                    // null; the exception, if any, is passed through.
                    String str = null == data ? "" : convertStreamToString(data);
                    listener.onResultServer(str, code, e);
                }
            }
        });
    }


    /**
     * 서버와 통신. 비동기적으로 수행된다.
     *
     * @param url    URL.
     * @param isHttps whether HTTPS is used.
     * @param body   POST body.
     */
    public void sendRequestAsyncPost(final String url, final boolean isHttps, final Map<String, String> elements, final Map<String, String> propertyMap, final String body, final Listener listener) {
        HttpClient.aSyncPost(isHttps, url, elements, propertyMap, body, new HttpClient.Response() {
            @Override
            public void onResponse(InputStream data, int code, Exception e) {
                Log.d(TAG, "sendRequestAsyncGet onResponse code : " + code);

                if (null != listener) {
                    String str = null == data ? "" : convertStreamToString(data);
                    listener.onResultServer(str, code, e);
                }
            }
        });
    }


    /**
     * 이 함수를 호출하면 , 입력된 값을 String로 반환한다.
     * <p/>
     * To convert the InputStream to String we use the BufferedReader.readLine() method. We iterate until the BufferedReader return null which means there's no more data to read. Each line will appended to a StringBuffer and returned as String.
     *
     * @param is Stream.
     * @return String.
     */
    public static String convertStreamToString(InputStream is) {

        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            }
        }

        Log.d(TAG, "is finished.");
        return LGEnsure.notNull(sb.toString(), "");
    }


    public interface Listener {
        /**
         * 서버의 결과에 따라 불린다.
         *
         * @param bodyString Server로 부터 받은 String.
         * @param code       HTTP result code.
         * @param exception  exception of the request, if any.
         */
        public void onResultServer(String bodyString, int code, Exception exception);

    }


}
