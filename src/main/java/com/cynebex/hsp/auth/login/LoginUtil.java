/*
 * Runs a login driven by a token URL. The page is fetched on a pool thread, the embedded JSON is
 * extracted, and its errorType chooses the path: a redirect to the callback, a terms or
 * certification webview, an error report, or a successful token. A successful token becomes an
 * OAuthData, and loginByOAuth logs in or maps with it according to the static mLoginTp. Results
 * end in handleResult, which notifies the stored callback, clears the processing flag and closes
 * dialogs and views. The key names, the callback and mResultObj are static and shared by every
 * call.
 */
package com.cynebex.hsp.auth.login;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginUtil {
    private static final String TAG = LoginUtil.class.getSimpleName();
    /**
     * Each list is kept as the reference passed in, and each add call replaces the previous list
     * rather than appending to it.
     */
    public static List<String> mFBReadPermissions = null;
    public static List<String> mFBPublishPermissions = null;
    /**
     * Read by loginByOAuth when a token arrives and by LineLoginView's constructor. It starts
     * null, so callers set it before either of them runs.
     */
    public static LoginType mLoginTp;
    public static final String LOGIN_TYPE_PARAM = "LoginType";
    private static String JSON_KEY_DEFAULT_ACCESS_TOKEN = "access_token";
    private static String JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET = "access_token_secret";
    /**
     * Key names that handleToastToken reads from the token JSON. They start as the defaults,
     * switch to "token" and "tokenSecret" after a webview succeeds, and are reset at the start of
     * each loginByOAuthWithTokenUrl.
     */
    private static String JSON_KEY_ACCESS_TOKEN = JSON_KEY_DEFAULT_ACCESS_TOKEN;
    private static String JSON_KEY_ACCESS_TOKEN_SECRET = JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET;
    private static String JSON_KEY_EXPIRES_IN = "expires_in";
    /**
     * Stays null until a 200 response has been received, so handleResult skips the callback for
     * network failures that happen before then.
     */
    private static LoginUtilCB mOAuthLoginCB = null;

    /**
     * A single shared result object. Each error path that reports it sets its code and detail,
     * 16385 where the error has no code of its own, so no earlier failure's code stays.
     */
    public static final HSPResult mResultObj = HSPResult.getResult("LOGINSERVICE", 16385, "wrong OAuthToken");

    /**
     * The list is logged before it is stored, so a null list throws NullPointerException and
     * leaves the previous list in place.
     */
    public static void addFBPublishPermissions(List<String> permissions){
        Log.d(TAG, "addFBPublishPermissions : " + permissions.toString());
        mFBPublishPermissions = permissions;
    }
    public static void addFBReadPermissions(List<String> permissions){
        Log.d(TAG, "addFBReadPermissions : " + permissions.toString());
        mFBReadPermissions = permissions;
    }

    /**
     * Fetches the token page on a pool thread and branches on the errorType field of the JSON
     * embedded in the response. The callback is stored in mOAuthLoginCB once an OK response arrives.
     * Progress dialogs are closed on every error path.
     */
    public static void loginByOAuthWithTokenUrl(String tokenUrl, final LoginUtilCB cb){
        // Resets the key names because an earlier webview flow may have left them switched to the
        // webview's names.
        JSON_KEY_ACCESS_TOKEN = JSON_KEY_DEFAULT_ACCESS_TOKEN;
        JSON_KEY_ACCESS_TOKEN_SECRET = JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET;

        // reset IsOpenedTermsWebview
        AppBundle.removeBundle("IsOpenedTermsWebview");

        // set property user locale
        String userLocale = LocaleUtil.getLanguage() + "_" + LocaleUtil.getCountry();
        // Appended with '&', so tokenUrl is expected to already carry a query string; language ko
        // and country KR give "...&userLocale=ko_KR".
        tokenUrl = tokenUrl + "&showMemberTerms=Y&userLocale=" + userLocale;

        Log.d(TAG, "loginByOAuthWithTokenUrl");
        DialogManager.showProgressDialog(false);
        ProfilingManager.endTimeMeasure("IDPLogin");
        final String finalTokenUrl = tokenUrl;
        // The request and all the branching below run on a pool thread, not on the caller's
        // thread.
        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                HttpUtil.HttpResult httpResult = null;
                List<NameValuePair> headerList = new ArrayList<NameValuePair>();
                headerList.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
                String getOAuthTokenUrl = finalTokenUrl;
                ProfilingManager.startTimeMeasure("ToastWeb");
                httpResult = HttpUtil.queryRESTUrlWithGET(getOAuthTokenUrl, headerList, HttpUtil.ResponseType.STRING);
                ProfilingManager.endTimeMeasure("ToastWeb");
                // There are three outcomes: 200 is parsed, 408 is reported as a timeout, and any
                // other status or a null result is reported as a network error.
                if (httpResult != null && httpResult.getStatusCode() == HttpStatus.SC_OK) {
                    String respondContent = (String) httpResult.getContent();
                    // The body may wrap the JSON in other text. Everything from the first '{' to
                    // the last '}' is taken, so "x{...}y" yields "{...}"; with no '}' after the
                    // '{' only "{" is taken, which fails as JSON below.
                    int idx = respondContent.indexOf("{");
                    // With no JSON in the body, the dialog is closed and the error is reported
                    // through handleResult.
                    if(idx < 0){
                        Log.d(TAG, "there is no OAuth Token");
                        mOAuthLoginCB = cb;
                        mResultObj.setCode(16385);
                        mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + respondContent + ")");
                        DialogManager.closeAllProgressDialog();
                        HSPSilosService.setLoginResult(mResultObj);
                        handleResult(mResultObj);
                    }else{
                        Log.d(TAG, "Result Content received, length : " + respondContent.length());
                        String oAuthToken = (String) respondContent.subSequence(idx, Math.max(idx, respondContent.lastIndexOf("}")) + 1);
                        // Stored before parsing so that handleResult and the webview callbacks can
                        // reach the caller's callback.
                        mOAuthLoginCB = cb;
                        Log.d(TAG, "getOAuthToken : response json extracted");

                        try {
                            JSONObject jsonObjectRespond = new JSONObject(oAuthToken);
                            // A missing errorType makes getString throw JSONException, which is
                            // handled below the same way as unparsable JSON.
                            String errorType = jsonObjectRespond.getString("errorType");

                            if (errorType.equalsIgnoreCase("REDIRECT")) {
                                // The whole JSON goes to the callback; neither the dialogs nor
                                // handleResult are touched on this path.
                                cb.onProcessError(jsonObjectRespond);
                            } else if (errorType.equalsIgnoreCase("REQUIRE_IXRORIO_TERMS")) {
                                Log.d(TAG, "errorType : " + errorType);
                                try {
                                    // The flag is set before the token is read, so it stays true
                                    // even if parsing fails, until the next call removes it.
                                    AppBundle.setBundle("IsOpenedTermsWebview", true);
                                    JSONObject resultJson = jsonObjectRespond.getJSONObject("resultData");
                                    String termsToken = resultJson.getString("token");
                                    showTermsOfUseWebview(termsToken);
                                } catch (Exception e) {
                                    Log.w(TAG, "Error occurred when parsing terms token : " + e.getMessage());
                                    // The same code that showTermsOfUseWebview uses when the user
                                    // does not agree.
                                    mResultObj.setCode(1310830);
                                    mResultObj.setDetail("Can't open the terms of use webview : " + e.getMessage());
                                    cb.onProcessError(null);
                                }
                            } else if (errorType.equalsIgnoreCase("REQUIRE_IXRORIO_CERTIFICATION")) {
                                Log.d(TAG, "errorType : " + errorType);
                                try {
                                    JSONObject resultJson = jsonObjectRespond.getJSONObject("resultData");
                                    String certifToken = resultJson.getString("certifToken");
                                    showUserCertificationWebview(certifToken);
                                } catch (Exception e) {
                                    Log.w(TAG, "Error occurred when parsing certif token : " + e.getMessage());
                                    mResultObj.setCode(1310833);
                                    mResultObj.setDetail("Can't open the user certification webview : " + e.getMessage());
                                    cb.onProcessError(null);
                                }
                            } else if (!errorType.equalsIgnoreCase("SUCCESS")) {
                                Log.d(TAG, "errorType : " + errorType);
                                if (errorType.equalsIgnoreCase("SNS_TOKEN_REQUEST_LIMIT_EXCEEDED")) {
                                    mResultObj.setCode(61449);
                                } else {
                                    mResultObj.setCode(16385);
                                }
                                mResultObj.setDetail(oAuthToken);
                                DialogManager.closeAllProgressDialog();

                                final LoginUtilCB callback = cb;
                                HSPConfiguration config = HSPConfiguration.getInstance(ResourceUtil.getContext());
                                // Without toast type the callback runs at once; with toast type it
                                // runs only after the user dismisses the alert. handleResult is
                                // not called on either path.
                                if (!config.isToastType()) {
                                    callback.onProcessError(null);
                                } else {
                                    HSPResultUtil.showErrorAlertDialog(mResultObj, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            callback.onProcessError(null);
                                        }
                                    });
                                }
                            } else {
                                // when normal token is acquired
                                handleToastToken(jsonObjectRespond);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                            DialogManager.closeAllProgressDialog();
                            mResultObj.setCode(16385);
                            mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + oAuthToken + ")");
                            HSPSilosService.setLoginResult(mResultObj);
                            handleResult(mResultObj);
                        }

                    }
                }else if(httpResult != null && httpResult.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT){
                    // mResultObj records code 4098 for HSPSilosService, while handleResult
                    // receives a fresh result with the same code.
                    mResultObj.setCode(4098);
                    mResultObj.setDetail("ERROR_NETWORK_CONNECTION::cannot access tokenLogin::timeout");
                    HSPSilosService.setLoginResult(mResultObj);
                    handleResult(HSPResult.getResult("LOGINSERVICE", 4098, "cannot access tokenLogin::timeout"));

                } else {
                    // A status of 500, for example, gives
                    // "ERROR_NETWORK_CONNECTION::httpStausCode::500" and detail code 500;
                    // handleResult gets a fresh result with code 16385.
                    String errorReason = "ERROR_NETWORK_CONNECTION";
                    if(httpResult != null){
                        mResultObj.setDetailCode(httpResult.getStatusCode());
                        errorReason += ("::httpStausCode::" + httpResult.getStatusCode());
                    }else{
                        errorReason += ("::tokenLoginResult is null");
                    }
                    mResultObj.setDetail(errorReason);
                    HSPSilosService.setLoginResult(mResultObj);
                    handleResult(HSPResult.getResult("LOGINSERVICE", 16385, errorReason));
                }

            }
        });
    }

    /**
     * Handles the toast token and logs in or maps with it.
     * @param jsonObjectRespond json holding the token
     */
    private static void handleToastToken(JSONObject jsonObjectRespond) {
        // A missing token or secret under the current key names throws JSONException, which is
        // reported as unreadable token data.
        try {

            String oauthToken = jsonObjectRespond.getString(JSON_KEY_ACCESS_TOKEN);
            String accessTokenSecret = jsonObjectRespond.getString(JSON_KEY_ACCESS_TOKEN_SECRET);
            String expiresIn = "";
            long tokenExpireTime = 0;
            // expires_in is optional: if it is missing, empty or not a number, tokenExpireTime
            // stays 0; a value of "3600" gives 3600.
            try{
                expiresIn = jsonObjectRespond.getString(JSON_KEY_EXPIRES_IN);
                if(TextUtils.isEmpty(expiresIn)){
                    tokenExpireTime = 0;
                }else{
                    tokenExpireTime = Long.parseLong(expiresIn);
                }
            }catch (Exception e){
                Log.d(TAG, "expiresIn : "+expiresIn+"::"+e.toString());
            }
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("toast");
            String idpStr = idpInfo.getId();
            Log.d(TAG, "LoginResult OAuthToken received, expiresIn : "+expiresIn);
            OAuthData oAuth = OAuthData.createGlobalGameGSquareOAuthData(idpStr, null, oauthToken, accessTokenSecret, tokenExpireTime, null);
            // Uses the static mLoginTp, so the mode chosen before the URL was fetched decides
            // whether the token logs in or maps.
            loginByOAuth(oAuth, mLoginTp);
        }catch(JSONException e){
            e.printStackTrace();
            DialogManager.closeAllProgressDialog();
            mResultObj.setCode(16385);
            mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + jsonObjectRespond.toString() + ")");
            HSPSilosService.setLoginResult(mResultObj);
            handleResult(mResultObj);
        }
    }

    /**
     * Show the webview for users to agree the terms of use
     *
     * @param token Token to check agree the terms of use
     */
    private static void showTermsOfUseWebview(String token) {
        Log.v(TAG, "showTermsOfUseWebview(" + token + ")");

        HSPUtil.showTermsOfUseWebview(token, new HSPUtil.HSPTermsOfUseWebviewCB() {
            @Override
            public void onCheckResult(Boolean agree, JSONObject result) {
                Log.v(TAG, "onCheckResult(" + agree + ", " + (result == null ? "null" : "json") + ")");
                // When the user agrees, the returned JSON holds the token under different names.
                // The key names are switched so that handleToastToken can be reused, and they stay
                // switched until the next loginByOAuthWithTokenUrl.
                if (agree && result != null) {
                    // change Key name
                    JSON_KEY_ACCESS_TOKEN = "token";
                    JSON_KEY_ACCESS_TOKEN_SECRET = "tokenSecret";

                    LoginUtil.handleToastToken(result);
                } else {
                    String msg = "Failed to agree the terms of use";
                    // Separates an agreement that returned no data from a refusal, both in the log
                    // level and in the detail.
                    if (agree && result == null) {
                        msg = "The result json is null";
                        Log.w(TAG, msg);
                    } else {
                        Log.v(TAG, msg);
                    }

                    // Only the error callback is told; handleResult is not called, so dialogs and
                    // views are left as they are.
                    mResultObj.setCode(1310830);
                    mResultObj.setDetail(msg);

                    if (mOAuthLoginCB != null) {
                        mOAuthLoginCB.onProcessError(null);
                    }
                }
            }
        });
    }

    /**
     * Show the webview for users to certify themselves
     *
     * @param token Token to check the user certification
     */
    private static void showUserCertificationWebview(String token) {
        Log.v(TAG, "showUserCertificationWebview(" + token + ")");

        HSPUtil.showUserCertificationWebview(token, new HSPUtil.HSPUserCertificationWebviewCB() {
            @Override
            public void onCheckResult(Boolean certified, JSONObject result) {
                Log.v(TAG, "onCheckResult(" + certified + ", " + (result == null ? "null" : "json") + ")");
                // Same pattern as the terms webview: a certified result with JSON is logged in
                // through handleToastToken under the switched key names.
                if (certified && result != null) {
                    // change Key name
                    JSON_KEY_ACCESS_TOKEN = "token";
                    JSON_KEY_ACCESS_TOKEN_SECRET = "tokenSecret";

                    LoginUtil.handleToastToken(result);
                } else {
                    String msg = "Failed to certify user";
                    if (certified && result == null) {
                        msg = "The result json is null";
                        Log.w(TAG, msg);
                    } else {
                        Log.v(TAG, msg);
                    }

                    // The same code that the certification-token parse failure in
                    // loginByOAuthWithTokenUrl uses.
                    mResultObj.setCode(1310833);
                    mResultObj.setDetail(msg);

                    if (mOAuthLoginCB != null) {
                        mOAuthLoginCB.onProcessError(null);
                    }
                }
            }
        });
    }

    /**
     * Branches on the numeric value: LOGIN logs in, MAPPING maps with "N", and any other value,
     * which for this enum means OVERWRITE_MAPPING, maps with "Y". Each handler forwards its result
     * to handleResult; a null loginTp throws NullPointerException.
     */
    public static void loginByOAuth(OAuthData oauth, LoginType loginTp){
        if(loginTp.getValue()  == LoginType.LOGIN.getValue()){
            HSPLoginService.loginByOAuth("toast", oauth, new HSPResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result, byte[] recData) {
                    Log.d(TAG, "loginByOAuth result : " + result);
                    handleResult(result);
                }

            });

        }else if(loginTp.getValue() == LoginType.MAPPING.getValue()){
            HSPLoginService.mapByOAuth("toast", oauth, "N", new HSPResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result, byte[] recData) {
                    Log.d(TAG, "mapByOAuth result : " + result);
                    handleResult(result);
                }

            });

        }else {
            HSPLoginService.mapByOAuth("toast", oauth, "Y", new HSPResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result, byte[] recData) {
                    Log.d(TAG, "mapByOAuth result : " + result);
                    handleResult(result);
                }

            });

        }
    }
    /**
     * The callback is told first, then the processing flag is cleared and the dialogs are closed.
     * After that, success sets the welcome flag and closes all views, and a failure either shows
     * an alert first or closes the views at once.
     */
    public static void handleResult(HSPResult result){
        Log.d(TAG, "handleResult : " + result.toString());
        if(mOAuthLoginCB != null){
            mOAuthLoginCB.onOAuthLoginListener(result);

        }
        LoginService.getLoginService().setIsLoginProcessing(false);
        DialogManager.closeAllProgressDialog();
        // when success to login
        if(result.isSuccess()){
            HSPLoginService.setWelcomeLogin(true);
            HSPUiLauncher.getInstance().closeAllView();
        }
        else if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType() && !(result.getCode() == -2130706321)) {
            HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    HSPUiLauncher.getInstance().closeAllView();
                }
            });
        }
        else{
            HSPUiLauncher.getInstance().closeAllView();
        }
    }

    public enum LoginType{
        LOGIN(1),
        MAPPING(2),
        OVERWRITE_MAPPING(3);
        private final int mValue;
        LoginType(int val){
            mValue = val;
        }
        public int getValue(){
            return mValue;
        }
        public static LoginType getLoginTypeByNum(int num) {
            // Any number other than 1 or 2, such as 0 or 7, maps to OVERWRITE_MAPPING.
            return (num ==1)? LOGIN : (num == 2) ? MAPPING : OVERWRITE_MAPPING;
        }
    }
}
