package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import XDR.IMessage;
import XDR.XDRException;

/**
 * Client of the game server of the launching data for the member's own data: profiles, social
 * graph, rankings, achievements and mates. Each call carries the session (member number and
 * ticket) and goes out on a pool thread. JSON calls are GETs of "action" (a POST when they carry
 * a body); an XDR request is posted to "xdr" and its answer read into the given message. The
 * handler runs on the UI thread with the server's result code (0 for success), 4098 on a timeout,
 * or 16385 with the HTTP status as detail code.
 */
public final class HSPGameService {
    private static final String TAG = "HSPGameService";
    private static final String SERVICE = "GAMESERVICE";

    /**
     * Shared by all threads. The first id handed out is 1, and incrementAndGet never gives two
     * callers the same id.
     */
    private static final AtomicLong sTransactionId = new AtomicLong();

    public interface HSPGameResHandler {
        void onReceive(HSPResult result, JSONObject answer);
    }

    public interface HSPXDRResHandler {
        void onReceive(HSPResult result, IMessage answer);
    }

    private HSPGameService() {
    }

    /** The id for the header of the next XDR request. */
    public static long nextTransactionId() {
        return sTransactionId.incrementAndGet();
    }

    /**
     * Entries with null values are left out of the query. Keys are appended unencoded, so they
     * must already be URL-safe.
     */
    public static void request(String action, Map<String, String> params, HSPGameResHandler handler) {
        send(action, params, null, handler);
    }

    /**
     * A non-null body makes query use POST. Only the session fields are in the URL.
     */
    public static void upload(String action, byte[] body, HSPGameResHandler handler) {
        send(action, new LinkedHashMap<String, String>(), body, handler);
    }

    /**
     * Posts the XDR request; on an answer the bytes are loaded into answer, whose header holds the
     * server's status.
     */
    public static void requestXDR(final IMessage request, final IMessage answer, final HSPXDRResHandler handler) {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult result;
                try {
                    // When there is no game server address, httpResult is null and result() gives
                    // 16385 with detail 0.
                    HttpUtil.HttpResult httpResult = query("xdr", new LinkedHashMap<String, String>(), request.Save(), HttpUtil.ResponseType.BYTES);
                    result = result(httpResult);
                    if (result.isSuccess()) {
                        // answer is filled in place only after a 200. On any failure the handler
                        // gets null instead of it.
                        answer.Load((byte[]) httpResult.getContent(), 0);
                    }
                } catch (IOException e) {
                    result = HSPResult.getResult(SERVICE, 4103, e.toString());
                } catch (XDRException e) {
                    result = HSPResult.getResult(SERVICE, 4103, e.toString());
                } catch (RuntimeException e) {
                    // A short answer underflows the buffer.
                    result = HSPResult.getResult(SERVICE, 4103, e.toString());
                }
                Log.d(TAG, "xdr : " + result);
                final HSPResult finalResult = result;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // handler must not be null. It is called for every outcome, on the UI
                        // thread.
                        handler.onReceive(finalResult, finalResult.isSuccess() ? answer : null);
                    }
                });
            }
        });
    }

    private static void send(final String action, final Map<String, String> params, final byte[] body, final HSPGameResHandler handler) {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                HttpUtil.HttpResult httpResult = query(action, params, body, HttpUtil.ResponseType.STRING);
                HSPResult result = result(httpResult);
                if (result.isSuccess()) {
                    try {
                        answer = new JSONObject((String) httpResult.getContent());
                        // A missing resultCode throws, giving 4103.
                        int code = answer.getInt("resultCode");
                        if (code != 0) {
                            result = HSPResult.getResult(SERVICE, code, answer.optString("resultMessage"));
                        }
                    } catch (JSONException e) {
                        result = HSPResult.getResult(SERVICE, 4103, e.getMessage());
                    }
                }
                Log.d(TAG, action + " : " + result);
                final HSPResult finalResult = result;
                // The answer is handed on only with success, so a nonzero resultCode leaves the
                // handler with null.
                final JSONObject finalAnswer = result.isSuccess() ? answer : null;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onReceive(finalResult, finalAnswer);
                    }
                });
            }
        });
    }

    /**
     * GET without a body, else POST; null when there is no game server to ask or it can't be
     * reached.
     */
    private static HttpUtil.HttpResult query(String action, Map<String, String> params, byte[] body, HttpUtil.ResponseType type) {
        HSPCore core = HSPCore.getInstance();
        String address = core == null ? null
                : core.getServiceProperties().getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAMESVR);
        if (StringUtil.isEmpty(address)) {
            return null;
        }
        StringBuilder url = new StringBuilder(address).append('/').append(action)
                .append("?gameNo=").append(core.getGameNo())
                .append("&memberNo=").append(core.getMemberNo())
                .append("&ticket=").append(StringUtil.getSafeUrlEncodedString(core.getTicket() == null ? "" : core.getTicket()));
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.append('&').append(param.getKey()).append('=').append(StringUtil.getSafeUrlEncodedString(param.getValue()));
            }
        }
        if (body == null) {
            // HttpUtil may return null. result() reads that as 16385 with detail 0.
            return HttpUtil.queryRESTUrlWithGET(url.toString(), null, type);
        }
        return HttpUtil.queryRESTUrlWithPOST(url.toString(), null, body, type);
    }

    private static HSPResult result(HttpUtil.HttpResult httpResult) {
        // Only 200 counts as success. Any other 2xx status fails as 16385.
        if (httpResult != null && httpResult.getStatusCode() == HttpStatus.SC_OK) {
            return HSPResult.getSuccessResult(SERVICE);
        }
        if (httpResult != null && httpResult.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT) {
            return HSPResult.getResult(SERVICE, 4098, "cannot access the game server::timeout");
        }
        HSPResult result = HSPResult.getResult(SERVICE, 16385, "ERROR_NETWORK_CONNECTION");
        result.setDetailCode(httpResult == null ? 0 : httpResult.getStatusCode());
        return result;
    }
}
