/*
 * Builds a GET address from the "bipServer" value, the report name, the core's game and member
 * numbers and URL-encoded parameters, then runs it on a pool thread. request first checks the
 * launching data and waits for loadServiceProperties when the address is missing. send turns the
 * HTTP status and the answer's "resultCode" into an HSPResult. deliver passes it to the handler,
 * moving to the UI thread only for an HSPUiHttpResHandler. The public methods differ only in
 * report name and leading parameters.
 */
package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the BIP (user game history) server named "bipServer" in the launching data. Each
 * report carries the game and member numbers and goes out on a pool thread; a handler gets the
 * server's result, the HTTP status and the answer's JSON, on the UI thread for an
 * HSPUiHttpResHandler.
 */
public final class HSPBIPService {
    /**
     * Log tag; SERVICE is the service name put into every HSPResult this class builds.
     */
    private static final String TAG = "HSPBIPService";
    private static final String SERVICE = "BIP";

    private HSPBIPService() {
    }

    /**
     * Sends a game log; nothing is answered.
     */
    public static void requestGameLogData(String logType, Map<String, String> logData) {
        // LinkedHashMap keeps insertion order, so logType is the first parameter in the query; a
        // "logType" key inside logData replaces its value but keeps that first place.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("logType", logType);
        params.putAll(logData);
        // With a null handler, send only logs the result.
        request("gamelog", params, null);
    }

    public static void requestGameMetaInfo(String type, Map<String, String> data, HSPHttpResHandler handler) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", type);
        params.putAll(data);
        request("metainfo", params, handler);
    }

    public static void requestInflowStep(int step, HSPHttpResHandler handler) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // A step of 3 goes out as "step=3".
        params.put("step", Integer.toString(step));
        request("inflowstep", params, handler);
    }

    public static void requestRTAInfo(HSPHttpResHandler handler) {
        // With no parameters the query carries only gameNo and memberNo.
        request("connectedinfo", new LinkedHashMap<String, String>(), handler);
    }

    private static void request(final String report, final Map<String, String> params, final HSPHttpResHandler handler) {
        HSPCore core = HSPCore.getInstance();
        // When the core is null this goes straight to send, which then reports the missing server.
        if (core != null && core.getServiceProperties().getValue("bipServer") == null) {
            // A report made before the launching data has arrived waits for it.
            core.getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                public void onServicePropertiesLoad(HSPResult result) {
                    // Runs whatever the load result was; if the address is still missing, send
                    // builds the no-server result.
                    send(report, params, handler);
                }
            });
        } else {
            send(report, params, handler);
        }
    }

    private static void send(final String report, final Map<String, String> params, final HSPHttpResHandler handler) {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // status stays 0 when there is no server or no HttpResult, and that 0 is what the
                // handler receives.
                int status = 0;
                JSONObject answer = null;
                HSPResult result;
                HSPCore core = HSPCore.getInstance();
                // Read again on the pool thread, since the earlier load may not have supplied it.
                Object address = core == null ? null : core.getServiceProperties().getValue("bipServer");
                if (address == null) {
                    result = HSPResult.getResult(SERVICE, 4101, "no BIP server in the launching data");
                } else {
                    // For gameNo 10, memberNo 5 and step 3 this gives
                    // "<address>/inflowstep?gameNo=10&memberNo=5&step=3".
                    StringBuilder url = new StringBuilder(address.toString()).append('/').append(report)
                            .append("?gameNo=").append(core.getGameNo()).append("&memberNo=").append(core.getMemberNo());
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        url.append('&').append(StringUtil.getSafeUrlEncodedString(param.getKey()))
                                .append('=').append(StringUtil.getSafeUrlEncodedString(param.getValue()));
                    }
                    HttpUtil.HttpResult httpResult = HttpUtil.queryRESTUrlWithGET(url.toString(), null, HttpUtil.ResponseType.STRING);
                    // A null HttpResult counts as status 0 and so lands in the network-error
                    // branch with detail code 0.
                    status = httpResult == null ? 0 : httpResult.getStatusCode();
                    if (status == HttpStatus.SC_OK) {
                        try {
                            // The content is cast to String because STRING was requested; if
                            // "resultCode" is missing, the parsed answer is still handed on with
                            // the 4103 result.
                            answer = new JSONObject((String) httpResult.getContent());
                            int code = answer.getInt("resultCode");
                            // Any non-zero code becomes the result's code, with "resultMessage",
                            // or an empty string when it is absent.
                            result = code == 0 ? HSPResult.getSuccessResult(SERVICE) : HSPResult.getResult(SERVICE, code, answer.optString("resultMessage"));
                        } catch (JSONException e) {
                            result = HSPResult.getResult(SERVICE, 4103, e.getMessage());
                        }
                    } else if (status == HttpStatus.SC_REQUEST_TIMEOUT) {
                        result = HSPResult.getResult(SERVICE, 4098, "cannot access the BIP server::timeout");
                    } else {
                        // Every status other than 200 and 408 ends here; a 500 gives 16385 with
                        // detail code 500.
                        result = HSPResult.getResult(SERVICE, 16385, "ERROR_NETWORK_CONNECTION");
                        result.setDetailCode(status);
                    }
                }
                // Logged for every report, including those sent without a handler.
                Log.d(TAG, report + " : " + result);
                if (handler != null) {
                    deliver(handler, result, status, answer);
                }
            }
        });
    }

    private static void deliver(final HSPHttpResHandler handler, final HSPResult result, final int status, final Object answer) {
        // Other handlers are called on the pool thread; the first argument is always null.
        if (handler instanceof HSPUiHttpResHandler) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.onReceive(null, result, status, answer);
                }
            });
        } else {
            handler.onReceive(null, result, status, answer);
        }
    }
}
