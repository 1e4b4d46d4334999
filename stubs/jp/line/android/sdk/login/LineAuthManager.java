/*
 * Stand-in for the messaging app's sign-in SDK (jp.line.android.sdk): signs in the account that the
 * messaging app on this device holds. The stand-in's "messaging app" holds the account put in with
 * setDeviceAccount (none at first: a login then fails). A login issues a fresh access token.
 */
package jp.line.android.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.UUID;

import jp.line.android.sdk.model.Profile;

public class LineAuthManager {
    private static Profile deviceAccount;

    /** The account the messaging app on this device is signed in with; null signs it out. */
    public static synchronized void setDeviceAccount(Profile account) {
        deviceAccount = account;
    }

    private static synchronized Profile getDeviceAccount() {
        return deviceAccount;
    }

    public LineLoginFuture login(Activity activity, Locale locale) {
        if (activity == null || locale == null) {
            throw new IllegalArgumentException("activity and locale are required");
        }
        final LineLoginFuture future = new LineLoginFuture();
        // No sign-in screen opens here, while the real SDK hands over to the messaging app or a
        // web login.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Profile account = getDeviceAccount();
                if (account == null) {
                    future.end(LineLoginFuture.ProgressOfLogin.FAILED, null, null,
                            new IllegalStateException("no account in the messaging app"));
                    return;
                }
                future.end(LineLoginFuture.ProgressOfLogin.SUCCESS, UUID.randomUUID().toString(), account, null);
            }
        });
        return future;
    }

    /** The stand-in keeps no session beyond each login's future, so there is nothing to end. */
    public void logout() {
    }
}
