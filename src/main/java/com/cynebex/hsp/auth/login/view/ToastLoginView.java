package com.cynebex.hsp.auth.login.view;

import android.webkit.WebView;

import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

/**
 * Login screen of the platform's IdPs: the platform server's login page. The URI's LoginType
 * parameter (1 login, 2 mapping, 3 overwrite mapping) becomes LoginUtil.mLoginTp. When the page
 * goes to the IdP's token page (tokenLogin.nhn), LoginUtil logs in or maps with its token; the
 * result is left with HSPSilosService for the login that opened the screen.
 */
public class ToastLoginView extends HSPWebView {
    private static final String TAG = "ToastLoginView";
    private static final String TOKEN_PAGE = "tokenLogin.nhn";

    /**
     * Only the error path closes the screen here. A login or mapping result is just handed to
     * HSPSilosService.
     */
    private final LoginUtilCB mLoginUtilCB = new LoginUtilCB() {
        @Override
        public void onProcessError(final JSONObject json) {
            // A REDIRECT error keeps the screen open and sends the page to its redirectUrl.
            // Android's WebView has to be driven from the UI thread, hence the post.
            if (json != null && json.has("redirectUrl")) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(json.optString("redirectUrl"));
                    }
                });
            } else {
                // Any other error ends the login with LoginUtil's stored error, then drops the
                // progress dialogs and the screen.
                HSPSilosService.setLoginResult(LoginUtil.mResultObj);
                DialogManager.closeAllProgressDialog();
                closeAllView();
            }
        }

        @Override
        public void onOAuthLoginListener(HSPResult result) {
            HSPSilosService.setLoginResult(result);
        }
    };

    public ToastLoginView(HSPUiUri uri) {
        super(uri);
        // Without the parameter, the static LoginUtil.mLoginTp keeps whatever value an earlier
        // screen left in it.
        if (uri.containsParameter(LoginUtil.LOGIN_TYPE_PARAM)) {
            LoginUtil.mLoginTp = LoginUtil.LoginType.getLoginTypeByNum(Integer.parseInt(uri.getParameter(LoginUtil.LOGIN_TYPE_PARAM)));
        }
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The match is anywhere in the URL, query included. Returning true stops the web view
        // loading the token page itself; LoginUtil takes over with the URL.
        if (url != null && url.contains(TOKEN_PAGE)) {
            Log.d(TAG, "token page reached");
            LoginUtil.loginByOAuthWithTokenUrl(url, mLoginUtilCB);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
