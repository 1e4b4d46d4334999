package com.obdano.hsp.auth.linelogin;

import android.app.Activity;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.Log;

/**
 * Runs the messaging-account login for LineLoginView and reports the result itself: it is left
 * with HSPSilosService for the login that opened the login screen, and the platform UI closes.
 * Nothing reads the activity result of the view's request.
 */
public class LineLoginActivity extends Activity {
    private static final String TAG = "LineLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the core cannot start, login reports the failure at once through this same callback.
        LineLoginUtil.login(new HSPCallback.HSPResultCB() {
            public void onResult(HSPResult result) {
                Log.d(TAG, "line login : " + result);
                // The result is stored before finish and closeAllView, so it is in place when the
                // login screen closes.
                HSPSilosService.setLoginResult(result);
                HSPLoginService.setWelcomeLogin(true);
                finish();
                HSPUiLauncher.getInstance().closeAllView();
            }
        });
    }
}
