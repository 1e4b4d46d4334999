/*
 * Sends GET or POST requests over HttpURLConnection with a 15-second connect timeout and a
 * 15-second read timeout, and reduces every outcome to an HttpResult or null. Both public methods
 * go through query, which writes the body, reads the success or error stream, unzips gzip bodies
 * and decodes text as UTF-8.
 */
package com.ixrorio.hsp.util;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
        STRING,
        BYTES
    }

    /**
     * Content is a byte[] for BYTES, a String for STRING, and null on a timeout.
     */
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
        return query(url, headers, null, type);
    }

    /**
     * Posts the body (sent as application/octet-stream unless a header names another type).
     *
     * @return as queryRESTUrlWithGET; the body is a byte[] for BYTES
     */
    public static HttpResult queryRESTUrlWithPOST(String url, List<NameValuePair> headers, byte[] body, ResponseType type) {
        return query(url, headers, body, type);
    }

    private static HttpResult query(String url, List<NameValuePair> headers, byte[] body, ResponseType type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (body != null) {
                // Set before the caller's headers so that a Content-Type header given by the
                // caller replaces it.
                connection.setRequestProperty("Content-Type", "application/octet-stream");
            }
            if (headers != null) {
                for (NameValuePair header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (body != null) {
                // Enabling output turns the connection's default GET into POST; an empty array
                // still posts, with Content-Length 0.
                connection.setDoOutput(true);
                // A fixed length sends the body without buffering it first and sets Content-Length
                // to body.length.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // getInputStream throws for status 400 and up, so error bodies are read from the error
            // stream, which may be null when the server sent none.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            // A missing body becomes an empty array, so STRING callers get "" rather than null.
            byte[] content = in == null ? new byte[0] : read(in);
            return new HttpResult(status, type == ResponseType.BYTES ? content : new String(content, StandardCharsets.UTF_8));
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

    /**
     * Copies the stream in 4096-byte chunks until end of stream and closes it even when a read
     * fails.
     */
    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
