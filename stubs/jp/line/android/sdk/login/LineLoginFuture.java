/*
 * Stand-in for the messaging app's sign-in SDK (jp.line.android.sdk): the pending result of one login.
 * It ends once (SUCCESS, FAILED or CANCELED); listeners added before or after that are told on the
 * main thread.
 */
package jp.line.android.sdk.login;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.model.Profile;

public class LineLoginFuture {
    public enum ProgressOfLogin { STARTED, SUCCESS, FAILED, CANCELED }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LineLoginFutureListener> listeners = new ArrayList<LineLoginFutureListener>();
    private ProgressOfLogin progress = ProgressOfLogin.STARTED;
    private String accessToken;
    private Profile profile;
    private Throwable cause;

    public synchronized ProgressOfLogin getProgress() {
        return progress;
    }

    /** The access token of a successful login, else null. */
    public synchronized String getAccessToken() {
        return accessToken;
    }

    /** The signed-in user of a successful login, else null. */
    public synchronized Profile getProfile() {
        return profile;
    }

    public synchronized Throwable getCause() {
        return cause;
    }

    public void addFutureListener(final LineLoginFutureListener listener) {
        if (listener == null) {
            return;
        }
        boolean done;
        synchronized (this) {
            done = progress != ProgressOfLogin.STARTED;
            if (!done) {
                listeners.add(listener);
            }
        }
        if (done) {
            handler.post(new Runnable() {
                public void run() {
                    listener.loginComplete(LineLoginFuture.this);
                }
            });
        }
    }

    void end(ProgressOfLogin result, String token, Profile user, Throwable error) {
        final List<LineLoginFutureListener> toTell;
        synchronized (this) {
            if (progress != ProgressOfLogin.STARTED) {
                return;
            }
            progress = result;
            accessToken = token;
            profile = user;
            cause = error;
            toTell = new ArrayList<LineLoginFutureListener>(listeners);
            listeners.clear();
        }
        handler.post(new Runnable() {
            public void run() {
                for (LineLoginFutureListener listener : toTell) {
                    listener.loginComplete(LineLoginFuture.this);
                }
            }
        });
    }
}
