/*
 * Each public call builds its parameters in a LinkedHashMap, so they reach the URL in insertion
 * order. request then sends them as a GET to the game server address plus "/" plus the action, on
 * a pool thread. readAnswer turns a 200 answer's JSON into the result and, when the answer has a
 * member number, into HSPCore's session. The map, logout, withdraw and suspend calls send the
 * member number and ticket that HSPCore holds, so they rely on a session set by an earlier login.
 */
package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of the platform's login server, the game server of the launching data. Each runs on a pool
 * thread; an answer that carries a member number, ticket and age becomes the session of HSPCore.
 * The handler gets the answer's result code (0 for success), 4098 on a timeout, or 16385 with the
 * HTTP status as detail code.
 */
public final class HSPLoginService {
    private static final String TAG = "HSPLoginService";
    private static final String SERVICE = "LOGINSERVICE";

    private static volatile boolean sWelcomeLogin = false;

    private HSPLoginService() {
    }

    public static void loginByOAuth(String idp, OAuthData oauth, HSPResHandler handler) {
        // A login sends only the IdP's parameters and no session.
        request("login", oauthParams(idp, oauth), handler);
    }

    public static void mapByOAuth(String idp, OAuthData oauth, String overwriteYN, HSPResHandler handler) {
        // The session parameters go in first, so the URL starts with memberNo and ticket, followed
        // by the OAuth parameters and the overwrite flag exactly as given.
        Map<String, String> params = sessionParams();
        params.putAll(oauthParams(idp, oauth));
        params.put("overwrite", overwriteYN);
        request("map", params, handler);
    }

    /**
     * Logs in as the guest member of this device.
     */
    public static void loginAsGuest(HSPResHandler handler) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("idp", "guest");
        // The device's guest UUID stays the same across installs, so this device keeps logging in
        // as the same guest member.
        params.put("deviceKey", DeviceInfoUtil.getGuestUUID());
        request("login", params, handler);
    }

    /**
     * Logs in again with a saved session.
     */
    public static void loginByTicket(long memberNo, String ticket, HSPResHandler handler) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The idp value "ticket" marks a login with a saved session instead of an IdP token.
        params.put("idp", "ticket");
        params.put("memberNo", Long.toString(memberNo));
        params.put("ticket", ticket);
        request("login", params, handler);
    }

    public static void logout(HSPResHandler handler) {
        request("logout", sessionParams(), handler);
    }

    public static void withdraw(HSPResHandler handler) {
        request("withdraw", sessionParams(), handler);
    }

    public static void suspend(HSPResHandler handler) {
        request("suspend", sessionParams(), handler);
    }

    /**
     * Set when a login screen has finished its login.
     */
    public static void setWelcomeLogin(boolean welcomeLogin) {
        sWelcomeLogin = welcomeLogin;
    }

    /**
     * Null values, such as an unknown idpUserId or refreshToken, stay in the map but are skipped
     * when the URL is built. expiresIn is always sent, as "0" when the lifetime is unknown.
     */
    private static Map<String, String> oauthParams(String idp, OAuthData oauth) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("idp", idp);
        params.put("idpId", oauth.getIdpId());
        params.put("idpUserId", oauth.getIdpUserId());
        params.put("accessToken", oauth.getAccessToken());
        params.put("accessTokenSecret", oauth.getAccessTokenSecret());
        params.put("expiresIn", Long.toString(oauth.getExpireTime()));
        params.put("refreshToken", oauth.getRefreshToken());
        return params;
    }

    /**
     * The session values are read when the call is made, not when the pool thread runs the
     * request.
     */
    private static Map<String, String> sessionParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("memberNo", Long.toString(HSPCore.getInstance().getMemberNo()));
        params.put("ticket", HSPCore.getInstance().getTicket());
        return params;
    }

    private static void request(final String action, final Map<String, String> params, final HSPResHandler handler) {
        // The handler is called on this pool thread, not on the UI thread.
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                HSPResult result;
                String address = HSPCore.getInstance().getServiceProperties()
                        .getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAMESVR);
                // No server address means result 4101, with no network call, and the data stays
                // null.
                if (StringUtil.isEmpty(address)) {
                    result = HSPResult.getResult(SERVICE, 4101, "no game server in the launching data");
                } else {
                    StringBuilder url = new StringBuilder(address).append('/').append(action);
                    // The first non-null parameter gets '?' and each later one gets '&'. Only the
                    // values are URL-encoded, not the keys. For example, a guest login with device
                    // key k becomes address/login?idp=guest&deviceKey=k.
                    char separator = '?';
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (param.getValue() != null) {
                            url.append(separator).append(param.getKey()).append('=').append(StringUtil.getSafeUrlEncodedString(param.getValue()));
                            separator = '&';
                        }
                    }
                    HttpUtil.HttpResult httpResult = HttpUtil.queryRESTUrlWithGET(url.toString(), null, HttpUtil.ResponseType.STRING);
                    // Only a 200 answer is parsed. Its UTF-8 bytes go to the handler even when its
                    // resultCode reports a failure.
                    if (httpResult != null && httpResult.getStatusCode() == HttpStatus.SC_OK) {
                        String content = (String) httpResult.getContent();
                        data = content.getBytes(StandardCharsets.UTF_8);
                        result = readAnswer(content);
                    } else if (httpResult != null && httpResult.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT) {
                        result = HSPResult.getResult(SERVICE, 4098, "cannot access the login server::timeout");
                    } else {
                        // Any status other than 200 or 408 lands here, for example 500 gives 16385
                        // with detail code 500. A null HTTP result gives detail code 0.
                        result = HSPResult.getResult(SERVICE, 16385, "ERROR_NETWORK_CONNECTION");
                        result.setDetailCode(httpResult == null ? 0 : httpResult.getStatusCode());
                    }
                }
                Log.d(TAG, action + " : " + result);
                // The context argument is always null here, and data is non-null only for a 200
                // answer.
                handler.onReceive(null, result, data);
            }
        });
    }

    private static HSPResult readAnswer(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int code = json.getInt("resultCode");
            // A non-zero resultCode becomes the result code itself, together with the answer's
            // message, and the session is left unchanged.
            if (code != 0) {
                return HSPResult.getResult(SERVICE, code, json.optString("resultMessage"));
            }
            // An answer of {"resultCode":0} with no memberNo succeeds without touching the
            // session.
            if (json.has("memberNo")) {
                // The arguments are read before setSession runs. So when memberNo is present but
                // ticket or age is missing, the session is not set and the result is 4103.
                HSPCore.getInstance().setSession(json.getLong("memberNo"), json.getString("ticket"), json.getInt("age"));
            }
            return HSPResult.getSuccessResult(SERVICE);
        } catch (JSONException e) {
            // A body that is not JSON, or one that has no integer resultCode, gives 4103 with the
            // parser's message.
            return HSPResult.getResult(SERVICE, 4103, e.getMessage());
        }
    }
}
