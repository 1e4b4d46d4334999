package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;

import org.json.JSONObject;

/**
 * Callback of LoginUtil's token-URL login.
 */
public interface LoginUtilCB {
    /**
     * The token page did not give a token: the page's JSON for REDIRECT, else null with the error
     * in LoginUtil.mResultObj.
     */
    void onProcessError(JSONObject json);

    /**
     * The login server's answer to the login or mapping.
     */
    void onOAuthLoginListener(HSPResult result);
}
