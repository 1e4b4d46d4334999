package com.ixrorio.hsp.util;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Plain HTTP requests of the platform SDK.
 */
public final class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final int TIMEOUT_MILLIS = 15000;

    public enum ResponseType {
        STRING
    }

    public static final class HttpResult {
        private final int mStatusCode;
        private final Object mContent;

        HttpResult(int statusCode, Object content) {
            mStatusCode = statusCode;
            mContent = content;
        }

        public int getStatusCode() {
            return mStatusCode;
        }

        public Object getContent() {
            return mContent;
        }
    }

    private HttpUtil() {
    }

    /**
     * @return the status and body (a String for STRING); status 408 on a timeout; null when the
     * server can't be reached
     */
    public static HttpResult queryRESTUrlWithGET(String url, List<NameValuePair> headers, ResponseType type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (headers != null) {
                for (NameValuePair header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            return new HttpResult(status, in == null ? "" : read(in));
        } catch (SocketTimeoutException e) {
            Log.w(TAG, "Timeout: " + url);
            return new HttpResult(HttpStatus.SC_REQUEST_TIMEOUT, null);
        } catch (IOException e) {
            Log.w(TAG, "Can't reach " + url + " : " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
