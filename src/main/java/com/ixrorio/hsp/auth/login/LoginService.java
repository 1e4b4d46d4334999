package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.Log;

/**
 * Runs the logins that need a login screen, one at a time. The screen leaves its result with
 * HSPSilosService; when the platform UI closes, the result goes to the login's callback, or user
 * cancel (16389) when the screen left none.
 */
public final class LoginService {
    private static final String TAG = "LoginService";
    private static final String SERVICE = "LOGINSERVICE";

    private static final LoginService sInstance = new LoginService();

    private volatile boolean mIsLoginProcessing = false;

    private LoginService() {
    }

    public static LoginService getLoginService() {
        return sInstance;
    }

    public void setIsLoginProcessing(boolean isLoginProcessing) {
        mIsLoginProcessing = isLoginProcessing;
    }

    /**
     * Opens the login screen of the URI. While another login runs, the callback gets
     * INVALID_USING_LOGIN_API at once.
     */
    public void loginWithUi(HSPUiUri uri, final HSPCallback.HSPResultCB callback) {
        if (mIsLoginProcessing) {
            callback.onResult(HSPResult.getResult(SERVICE, -2130661375, "a login is in progress"));
            return;
        }
        mIsLoginProcessing = true;
        // Drops a result left by an earlier screen, so it is not taken as this login's.
        HSPSilosService.takeLoginResult();
        HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
            public void onShow() {
            }

            public void onHide() {
            }

            public void onClose() {
                // The listener removes itself, so later UI closes do not call this callback again.
                HSPUiLauncher.getInstance().removeUiEventListener(this);
                // Cleared before the callback runs, so the callback may start another login.
                mIsLoginProcessing = false;
                HSPResult result = HSPSilosService.takeLoginResult();
                if (result == null) {
                    result = HSPResult.getResult(SERVICE, 16389, "user canceled");
                }
                Log.d(TAG, "login screen closed: " + result);
                callback.onResult(result);
            }

            public void onUserInteraction() {
            }

            public void onRotate(int requestedOrientation) {
            }
        });
        HSPUiLauncher.getInstance().launch(uri);
    }
}
