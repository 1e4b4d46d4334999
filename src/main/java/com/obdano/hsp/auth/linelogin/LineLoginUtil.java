package com.obdano.hsp.auth.linelogin;

import android.app.Activity;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.util.Log;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.api.LGCoreAPI;
import com.linecorp.lgcore.enums.LGCoreErrorCode;
import com.linecorp.lgcore.enums.LGCoreStatus;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.model.LGLoginData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between the platform login and the game SDK core (LGCore): the core is started for
 * the game activity with the app id and phase of the launching data ("lgcoreAppId",
 * "lgcorePhase"), and its listener events go to the game's listener first. A messaging-account
 * login of the core then logs in on the platform with the account's token ("line"); the lead
 * login maps the logged-in guest to the account.
 */
public final class LineLoginUtil {
    private static final String TAG = "LineLoginUtil";
    private static final String SERVICE = "LINELOGIN";

    /**
     * Static state shared by every login. Each pending callback slot holds a single request, so a
     * second request replaces the first.
     */
    private static LGCoreListener sGameListener = null;
    private static LGCore sCore = null;
    private static Activity sCoreActivity = null;
    private static HSPCallback.HSPResultCB sLoginCB = null;
    private static HSPCallback.HSPResultCB sLeadLoginCB = null;
    private static LGLoginData sCoreLogin = null;
    /**
     * The platform member number at the time sCoreLogin was stored; onPlatformLogin compares it
     * with the current session.
     */
    private static long sCoreMember = 0;

    private LineLoginUtil() {
    }

    /**
     * @return the game SDK core, null while it has not been started
     */
    public static LGCoreAPI getLineCore() {
        // This is the core's current instance, which need not be the one startCore created.
        return LGCore.getInstance();
    }

    public static void setLGCoreListener(LGCoreListener listener) {
        sGameListener = listener;
    }

    /**
     * Shows the core's screen that leads a guest to the messaging-account login. The result's
     * detail is JSON with "msg".
     */
    public static void requestLeadLineLogin(HSPCallback.HSPResultCB callback) {
        LGCore core = startCore();
        if (core == null) {
            callback.onResult(result(4101, LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode(), "LGCore is not started"));
            return;
        }
        // A second call made before the result arrives replaces this callback, and the first
        // caller then gets no result.
        sLeadLoginCB = callback;
        core.leadLineLogin();
    }

    /**
     * The messaging-account login of LineLoginActivity: the core's login, then the platform's.
     */
    static void login(HSPCallback.HSPResultCB callback) {
        LGCore core = startCore();
        if (core == null) {
            callback.onResult(result(4101, LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode(), "LGCore is not started"));
            return;
        }
        sLoginCB = callback;
        core.login(true, true);
    }

    /**
     * A platform login ended without the core's messaging-account login (guest, another IdP, the
     * saved session): the core is started, and the game's listener, once set, gets a game start
     * before the login's callback runs, with the core's login data while the session is the
     * member the core logged in, else with the core's empty login data.
     */
    public static void onPlatformLogin() {
        if (startCore() != null && sGameListener != null) {
            // The core's data counts only for the member it logged in. After a logout or a switch
            // to another account, empty login data is sent instead.
            boolean coreMember = sCoreLogin != null && sCoreMember == HSPCore.getInstance().getMemberNo();
            sGameListener.onGameStart(LGCore.COMMAND_START_GAME, LGCoreStatus.STAT_SUCCESS.getCode(),
                    coreMember ? sCoreLogin : LGLoginData.create(getPhase()));
        }
    }

    private static String getPhase() {
        Object phase = HSPCore.getInstance().getServiceProperties().getValue("lgcorePhase");
        // Without "lgcorePhase" the REAL phase is used.
        return phase == null ? "REAL" : phase.toString();
    }

    /**
     * @return the core this bridge started for the game activity, started now if need be; null
     * when the core refuses to start
     */
    private static LGCore startCore() {
        Activity gameActivity = HSPCore.getInstance().getGameActivity();
        // Starts again when nothing was started, when another init replaced the core's instance,
        // or when the game activity changed. The stored login data belongs to the old core, so it
        // is dropped.
        if (sCore == null || LGCore.getInstance() != sCore || sCoreActivity != gameActivity) {
            sCoreActivity = gameActivity;
            sCoreLogin = null;
            Object appId = HSPCore.getInstance().getServiceProperties().getValue("lgcoreAppId");
            sCore = LGCore.init(gameActivity, appId == null ? "" : appId.toString(), getPhase(), sCoreListener);
        }
        return sCore;
    }

    private static HSPResult result(int code, int errorCode, String msg) {
        JSONObject detail = new JSONObject();
        try {
            // errorType and msg carry the same text.
            detail.put("code", errorCode).put("errorType", msg).put("msg", msg);
        } catch (JSONException e) {
            Log.e(TAG, e.toString(), e);
        }
        return HSPResult.getResult(SERVICE, code, detail.toString());
    }

    private static final LGCoreListener sCoreListener = new LGCoreListener() {
        @Override
        public void onGameStart(int command, int status, LGLoginData lgLoginData) {
            // The game's listener hears of the game start before the platform login ends.
            if (sGameListener != null) {
                sGameListener.onGameStart(command, status, lgLoginData);
            }
            // The core keeps the command of its last screen, so a pending login of
            // LineLoginActivity takes any result that is not the lead login's.
            final boolean leadLogin = command == LGCore.COMMAND_LEAD_LINE_LOGIN && sLeadLoginCB != null || sLoginCB == null;
            final HSPCallback.HSPResultCB callback = leadLogin ? sLeadLoginCB : sLoginCB;
            if (leadLogin) {
                // The chosen slot is cleared before the callback runs, so a repeated event cannot
                // answer the same request twice.
                sLeadLoginCB = null;
            } else {
                sLoginCB = null;
            }
            if (callback == null) {
                return;
            }
            // A cancel carries the core's own status as the detail code.
            if (status == LGCoreStatus.STAT_CANCELED.getCode()) {
                callback.onResult(result(16389, status, "Login was canceled"));
            } else if (status != LGCoreStatus.STAT_SUCCESS.getCode() || !lgLoginData.authType()) {
                callback.onResult(result(16385, LGCoreErrorCode.LGCORE_ERROR_SERVER.getCode(), "FAILED_WEB_LOGIN"));
            } else {
                LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("line");
                // The IdP id is null when the platform has no "line" info.
                OAuthData oauth = OAuthData.createGlobalGameGSquareOAuthData(idpInfo == null ? null : idpInfo.getId(),
                        lgLoginData.profile().mid, lgLoginData.accessToken(), lgLoginData.verifyToken(), 0, null);
                HSPResHandler handler = new HSPResHandler() {
                    @Override
                    public void onReceive(Object context, HSPResult result, byte[] recData) {
                        if (result.isSuccess()) {
                            // Stored only when the platform login succeeds, together with the
                            // member now logged in, for use by onPlatformLogin.
                            sCoreLogin = lgLoginData;
                            sCoreMember = HSPCore.getInstance().getMemberNo();
                            // The platform's detail is replaced so that callers can read "msg" on
                            // both the success and the failure paths.
                            result.setDetail("{\"msg\":\"SUCCESS\"}");
                        }
                        callback.onResult(result);
                    }
                };
                // The lead login gives the logged-in guest the messaging account.
                if (leadLogin) {
                    HSPLoginService.mapByOAuth("line", oauth, "N", handler);
                } else {
                    HSPLoginService.loginByOAuth("line", oauth, handler);
                }
            }
        }

        // The remaining events go only to the game's listener, unchanged, and are dropped while
        // none is set.
        @Override
        public void onGamePause(int command, int status, JSONObject errorJson, JSONObject resultJson) {
            if (sGameListener != null) {
                sGameListener.onGamePause(command, status, errorJson, resultJson);
            }
        }

        @Override
        public void onGameResume(int command, int status, JSONObject errorJson, JSONObject resultJson) {
            if (sGameListener != null) {
                sGameListener.onGameResume(command, status, errorJson, resultJson);
            }
        }

        @Override
        public void onGameRestart(int command, int status, JSONObject errorJson, JSONObject resultJson) {
            if (sGameListener != null) {
                sGameListener.onGameRestart(command, status, errorJson, resultJson);
            }
        }

        @Override
        public void onGameExit(int command, int status, JSONObject errorJson, JSONObject resultJson) {
            if (sGameListener != null) {
                sGameListener.onGameExit(command, status, errorJson, resultJson);
            }
        }

        @Override
        public void onInAppBillingResult(int command, int status, JSONObject errorJson, JSONObject resultJson) {
            if (sGameListener != null) {
                sGameListener.onInAppBillingResult(command, status, errorJson, resultJson);
            }
        }

        @Override
        public void onNoticeResult(int command, int status, JSONObject errorJson, JSONObject resultJson) {
            if (sGameListener != null) {
                sGameListener.onNoticeResult(command, status, errorJson, resultJson);
            }
        }
    };
}
