/*
 * Runs one game's platform session: createInstance makes the shared instance, and its session
 * fields and launching properties back every later call. Each login runs as a pool task that
 * reloads the launching data in launch, then logs in by the saved ticket, as guest, or through a
 * login screen; every path ends in finishLogin, which marks the state ONLINE on success and posts
 * the callback to the UI thread. setSession saves the member number and ticket in preferences that
 * the silent login reads back. Logout and withdrawal share SessionEndHandler, which clears the
 * session on success before the callback and only then runs the after-listeners.
 */
package com.ixrorio.hsp;

import android.app.Activity;

import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.obdano.hsp.auth.linelogin.LineLoginUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the platform SDK: one instance per game, made by createInstance when the game
 * starts the platform. It owns the session (state, member number, ticket, age) and the launching
 * data. Callbacks run on the UI thread.
 */
public class HSPCore {
    /**
     * Names the service in results built here: the launching-state failure and the no-saved-login
     * failure.
     */
    private static final String TAG = "HSPCore";
    private static final String SERVICE = "HSPCORE";

    /** The saved session a silent login uses. */
    private static final String PREF_KEY_MEMBER_NO = "hsp.login_member_no_enc";
    /**
     * Used only together with the member number: the silent login needs both to be non-empty, and
     * clearSession writes null to both.
     */
    private static final String PREF_KEY_TICKET = "hsp.login_ticket_enc";

    /**
     * Null until createInstance runs, and getInstance returns it unchecked. Each call to
     * createInstance replaces it.
     */
    private static HSPCore sInstance = null;

    private final Activity mGameActivity;
    private final int mGameNo;
    /**
     * Built from the game number and client version. launch calls its load at every login, so the
     * launching state is read fresh each time.
     */
    private final HSPServiceProperties mServiceProperties;

    /**
     * Written by the pool task and by server response handlers, and read by getters on any thread;
     * volatile makes each write visible. The state goes to ONLINE on a successful login, to
     * OFFLINE on a successful suspend, and back to INIT in clearSession.
     */
    private volatile HSPState mState = HSPState.HSP_STATE_INIT;
    private volatile long mMemberNo = 0;
    private volatile String mTicket = null;
    /**
     * Kept in memory only: setSession saves the member number and ticket but not the age, so a new
     * instance starts at 0.
     */
    private volatile int mMemberAge = 0;

    /**
     * Copy-on-write lists let listeners be added while a posted loop walks them; each loop walks
     * the list as it was when the loop began.
     */
    private final List<HSPAfterLogoutListener> mAfterLogoutListeners = new CopyOnWriteArrayList<HSPAfterLogoutListener>();
    private final List<HSPAfterResetAccountListener> mAfterResetAccountListeners = new CopyOnWriteArrayList<HSPAfterResetAccountListener>();
    private final List<HSPAfterWithdrawAccountListener> mAfterWithdrawAccountListeners = new CopyOnWriteArrayList<HSPAfterWithdrawAccountListener>();

    /**
     * playable always equals result.isSuccess(), because that is what finishLogin passes.
     */
    public interface HSPLoginCB {
        void onLogin(HSPResult result, boolean playable);
    }

    public interface HSPLogoutCB {
        void onLogout(HSPResult result);
    }

    public interface HSPWithdrawAccountCB {
        void onAccountWithdraw(HSPResult result);
    }

    public interface HSPRequestMappingToAccountCB {
        void onIdpIDMap(HSPResult result);
    }

    public interface HSPSuspendCB {
        void onSuspend(HSPResult result);
    }

    public interface HSPAfterLogoutListener {
        void onAfterLogout();
    }

    public interface HSPAfterResetAccountListener {
        void onAfterResetAccount();
    }

    public interface HSPAfterWithdrawAccountListener {
        void onAfterWithdrawAccount();
    }

    private HSPCore(Activity activity, int gameNo, String clientVersion) {
        mGameActivity = activity;
        mGameNo = gameNo;
        mServiceProperties = new HSPServiceProperties(gameNo, clientVersion);
    }

    public static HSPCore getInstance() {
        return sInstance;
    }

    /**
     * Starts the platform for the game activity: resources and SDK versions are read here, the
     * launching data in the background now and again with each login.
     */
    public static void createInstance(Activity activity, int gameNo, String serviceId, String clientVersion) {
        ResourceUtil.initialize(activity);
        HSPVersion.initialize(activity);
        sInstance = new HSPCore(activity, gameNo, clientVersion);
        // Passes no callback. launch loads the properties again, and takes the result it returns,
        // before every login.
        sInstance.mServiceProperties.loadServiceProperties(null);
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public int getGameNo() {
        return mGameNo;
    }

    public HSPConfiguration getConfiguration() {
        // Passing the game activity means the meta-data is read on the first call, since
        // HSPConfiguration loads only once it has a context.
        return HSPConfiguration.getInstance(mGameActivity);
    }

    public HSPServiceProperties getServiceProperties() {
        return mServiceProperties;
    }

    public HSPState getState() {
        return mState;
    }

    public long getMemberNo() {
        return mMemberNo;
    }

    public String getTicket() {
        return mTicket;
    }

    public int getMemberAge() {
        return mMemberAge;
    }

    /**
     * The login server's answer for this device's member; saved for the silent login.
     */
    public void setSession(long memberNo, String ticket, int age) {
        // The fields change before the preferences are written. mState is left as it is, so
        // finishLogin still decides when the state becomes ONLINE.
        mMemberNo = memberNo;
        mTicket = ticket;
        mMemberAge = age;
        PreferenceUtil.saveAndEncPreference(PREF_KEY_MEMBER_NO, Long.toString(memberNo));
        PreferenceUtil.saveAndEncPreference(PREF_KEY_TICKET, ticket);
    }

    private void clearSession() {
        // Unlike setSession, this also resets the state to INIT, so getState stops reporting
        // ONLINE or OFFLINE.
        mState = HSPState.HSP_STATE_INIT;
        mMemberNo = 0;
        mTicket = null;
        mMemberAge = 0;
        PreferenceUtil.saveAndEncPreference(PREF_KEY_MEMBER_NO, null);
        PreferenceUtil.saveAndEncPreference(PREF_KEY_TICKET, null);
    }

    public void addAfterLogoutListener(HSPAfterLogoutListener listener) {
        mAfterLogoutListeners.add(listener);
    }

    public void addAfterResetAccountListener(HSPAfterResetAccountListener listener) {
        mAfterResetAccountListeners.add(listener);
    }

    public void addAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
        mAfterWithdrawAccountListeners.add(listener);
    }

    /**
     * Silent login with the saved session. Without one, a manual login logs in as the device's
     * guest; otherwise it fails with NOT_EXIST_AUTH_DATA. A session the server no longer knows is
     * dropped and the after-reset-account listeners run.
     */
    public void login(Activity activity, final boolean manualLogin, final HSPLoginCB callback) {
        // The whole flow runs as a pool task: launch waits for mServiceProperties.load(), and the
        // ticket login starts only after that, so none of this holds up the caller's thread.
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                if (!launch(callback)) {
                    return;
                }
                // Both saved values must be non-empty for the ticket login. A stored member number
                // that is not a number makes Long.parseLong throw inside the task.
                String memberNo = PreferenceUtil.getEncValPreference(PREF_KEY_MEMBER_NO);
                String ticket = PreferenceUtil.getEncValPreference(PREF_KEY_TICKET);
                if (!StringUtil.isEmpty(memberNo) && !StringUtil.isEmpty(ticket)) {
                    HSPLoginService.loginByTicket(Long.parseLong(memberNo), ticket, new HSPResHandler() {
                        @Override
                        public void onReceive(Object context, HSPResult result, byte[] recData) {
                            // This code drops the saved session. clearSession runs first, on the
                            // response thread, so the posted reset listeners already see state
                            // INIT and member 0; finishLogin then still receives this same result.
                            if (result.getCode() == -2130706427) {
                                clearSession();
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (HSPAfterResetAccountListener listener : mAfterResetAccountListeners) {
                                            listener.onAfterResetAccount();
                                        }
                                    }
                                });
                            }
                            // Reached for every answer, success or failure, so each answer reaches
                            // the callback exactly once.
                            finishLogin(result, callback, false);
                        }
                    });
                } else if (manualLogin) {
                    // A manual login with no saved session falls back to the guest login instead
                    // of failing.
                    loginWithProvider(HSPOAuthProvider.GUEST, callback);
                } else {
                    // An automatic login with no saved session ends here, without any server call.
                    finishLogin(HSPResult.getResult(SERVICE, -2130665472, "no saved login"), callback, false);
                }
            }
        });
    }

    /**
     * Logs in with the IdP: GUEST at once, the others through their login screen.
     */
    public void login(Activity activity, final HSPOAuthProvider provider, final HSPLoginCB callback) {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                if (launch(callback)) {
                    loginWithProvider(provider, callback);
                }
            }
        });
    }

    /**
     * Reads the launching data; when it fails or the launching state does not let the game be
     * played, the login ends here with that result.
     */
    private boolean launch(HSPLoginCB callback) {
        // Example: the load succeeds but the launching state's result code is non-zero. The result
        // is rebuilt with that code and the state's name, and if it is not a success, finishLogin
        // reports it and false is returned.
        HSPResult result = mServiceProperties.load();
        if (result.isSuccess()) {
            int code = mServiceProperties.getLaunchingState().getResultCode();
            if (code != 0) {
                result = HSPResult.getResult(SERVICE, code, mServiceProperties.getLaunchingState().name());
            }
        }
        if (!result.isSuccess()) {
            finishLogin(result, callback, false);
            return false;
        }
        return true;
    }

    private void loginWithProvider(HSPOAuthProvider provider, final HSPLoginCB callback) {
        Log.d(TAG, "login with " + provider);
        // GUEST goes straight to the login server; every other provider goes through a login
        // screen.
        if (provider == HSPOAuthProvider.GUEST) {
            HSPLoginService.loginAsGuest(new HSPResHandler() {
                @Override
                public void onReceive(Object context, HSPResult result, byte[] recData) {
                    finishLogin(result, callback, false);
                }
            });
        } else {
            // LINE gets its own screen and the rest share the toast screen. For example, LINE
            // gives auth.login.line with idp=line, and every screen opened here gets the LOGIN
            // type.
            HSPUiUri uri = HSPUiFactory.getUiUri(provider == HSPOAuthProvider.LINE ? "auth.login.line" : "auth.login.toast");
            uri.setParameter("idp", provider.name().toLowerCase());
            uri.setParameter(LoginUtil.LOGIN_TYPE_PARAM, Integer.toString(LoginUtil.LoginType.LOGIN.getValue()));
            LoginService.getLoginService().loginWithUi(uri, new HSPCallback.HSPResultCB() {
                public void onResult(HSPResult result) {
                    // coreLogin is true only for LINE, so finishLogin skips the platform-login
                    // hook for it.
                    finishLogin(result, callback, provider == HSPOAuthProvider.LINE);
                }
            });
        }
    }

    /**
     * @param coreLogin whether the game SDK core's messaging-account login made this login; for any
     * other, the game's core listener hears of the game start here, before the callback
     */
    private void finishLogin(final HSPResult result, final HSPLoginCB callback, final boolean coreLogin) {
        if (result.isSuccess()) {
            // Set on the calling thread before the callback is posted, so getState already reads
            // ONLINE inside onLogin. A failure leaves the state as it was.
            mState = HSPState.HSP_STATE_ONLINE;
        }
        Log.d(TAG, "login : " + result);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess() && !coreLogin) {
                    // Runs on the UI thread before the game's callback, and only on success.
                    LineLoginUtil.onPlatformLogin();
                }
                // The callback is called without a null check, so it must not be null.
                callback.onLogin(result, result.isSuccess());
            }
        });
    }

    public void logout(final HSPLogoutCB callback) {
        // The logout callback runs first and the after-logout listeners second, both on the UI
        // thread; the listeners run only on success.
        HSPLoginService.logout(new SessionEndHandler() {
            @Override
            void onEnd(HSPResult result) {
                callback.onLogout(result);
            }

            @Override
            void afterEnd() {
                for (HSPAfterLogoutListener listener : mAfterLogoutListeners) {
                    listener.onAfterLogout();
                }
            }
        });
    }

    public void withdrawAccount(final HSPWithdrawAccountCB callback) {
        // Same order as logout, but with the after-withdraw listeners.
        HSPLoginService.withdraw(new SessionEndHandler() {
            @Override
            void onEnd(HSPResult result) {
                callback.onAccountWithdraw(result);
            }

            @Override
            void afterEnd() {
                for (HSPAfterWithdrawAccountListener listener : mAfterWithdrawAccountListeners) {
                    listener.onAfterWithdrawAccount();
                }
            }
        });
    }

    /**
     * Ends the session when the server agrees; on the UI thread the caller's callback runs, then,
     * on success, the after-listeners.
     */
    private abstract class SessionEndHandler implements HSPResHandler {
        /**
         * Called with the server's answer. On success the session is cleared on this thread before
         * anything is posted, so the callback and the after-listeners both see the cleared
         * session.
         */
        @Override
        public void onReceive(Object context, final HSPResult result, byte[] recData) {
            if (result.isSuccess()) {
                clearSession();
            }
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEnd(result);
                    if (result.isSuccess()) {
                        afterEnd();
                    }
                }
            });
        }

        /**
         * Receives every result, failures included.
         */
        abstract void onEnd(HSPResult result);

        /**
         * Runs only after a successful end, right after onEnd.
         */
        abstract void afterEnd();
    }

    /**
     * Maps the logged-in member to an IdP account chosen on the login screen.
     */
    public void requestMappingToAccount(final HSPRequestMappingToAccountCB callback) {
        // Always opens the toast screen with the MAPPING type and no idp parameter; the state and
        // session are not touched here.
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.toast");
        uri.setParameter(LoginUtil.LOGIN_TYPE_PARAM, Integer.toString(LoginUtil.LoginType.MAPPING.getValue()));
        LoginService.getLoginService().loginWithUi(uri, new HSPCallback.HSPResultCB() {
            public void onResult(final HSPResult result) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onIdpIDMap(result);
                    }
                });
            }
        });
    }

    /**
     * Takes the session off line until the next login; the callback may be null.
     */
    public void suspend(final HSPSuspendCB callback) {
        HSPLoginService.suspend(new HSPResHandler() {
            @Override
            public void onReceive(Object context, final HSPResult result, byte[] recData) {
                if (result.isSuccess()) {
                    // Only the state changes. The member number, ticket and saved preferences stay
                    // as they are.
                    mState = HSPState.HSP_STATE_OFFLINE;
                }
                if (callback != null) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuspend(result);
                        }
                    });
                }
            }
        });
    }
}
