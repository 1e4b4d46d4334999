/*
 * Runs HSPCore.login under Robolectric against a fresh PlatformServer per test and a GameApiServer
 * shared by the class, and records every callback as a string in the events list so that tests can
 * assert both what arrived and in what order. setUp boots the platform, gives LineAuthManager a
 * device account and installs gameListener through LineLoginUtil before any login starts.
 * loginWithLine waits until the login activity has been requested, rebuilds it from the host's
 * for-result intent, and points the core at the game API between create and start. After each
 * test, every platform view is closed and the main looper is drained so that UI work does not
 * carry into the next test.
 */
package com.obdano.hsp.auth.linelogin;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.PlatformCoreSupport;
import com.ixrorio.hsp.PlatformTestSupport;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.stub.PlatformServer;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.linecorp.game.server.GameApiServer;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.listener.LGCoreListener;
import com.linecorp.lgcore.login.LeadLineLoginViewActivity;
import com.linecorp.lgcore.model.LGLoginData;
import com.linecorp.lgcore.util.LGCoreUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;

/**
 * The messaging-account login as CaramelActivity drives it: the game's core listener set through
 * LineLoginUtil, HSPCore.login with LINE (LineLoginView, LineLoginActivity, the game SDK core) and
 * the lead login, against the platform and game API stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LineLoginTest {
    /**
     * Started in startGameApi before the first test and stopped after the last, so gameApiUrl
     * stays valid for every test in the class.
     */
    private static GameApiServer gameApi;
    private static String gameApiUrl;
    /**
     * Created fresh in each setUp; tests read account owners and the last request bodies from it.
     */
    private PlatformServer server;
    private Activity game;
    /**
     * All three callbacks append here in call order, so a test that compares toString or an index
     * is also checking the order between onGameStart and onLogin.
     */
    private final List<String> events = new ArrayList<String>();

    /** CaramelActivity's lgCoreListener: only the game start matters here. */
    private final LGCoreListener gameListener = new LGCoreListener() {
        // Packs command, status and authType into one entry; for example, a successful LINE login
        // gives "onGameStart 100 0 true". The other listener methods add nothing, so only game
        // starts reach events.
        public void onGameStart(int command, int status, LGLoginData lgLoginData) {
            events.add("onGameStart " + command + " " + status + " " + lgLoginData.authType());
        }

        public void onGamePause(int command, int status, JSONObject errorJson, JSONObject resultJson) {
        }

        public void onGameResume(int command, int status, JSONObject errorJson, JSONObject resultJson) {
        }

        public void onGameRestart(int command, int status, JSONObject errorJson, JSONObject resultJson) {
        }

        public void onGameExit(int command, int status, JSONObject errorJson, JSONObject resultJson) {
        }

        public void onInAppBillingResult(int command, int status, JSONObject errorJson, JSONObject resultJson) {
        }

        public void onNoticeResult(int command, int status, JSONObject errorJson, JSONObject resultJson) {
        }
    };

    /**
     * Keeps the code and detail only; the playable flag is not recorded.
     */
    private final HSPCore.HSPLoginCB loginCallback = new HSPCore.HSPLoginCB() {
        public void onLogin(HSPResult result, boolean playable) {
            events.add("onLogin " + result.getCode() + " " + result.getDetail());
        }
    };

    /**
     * Serves the calls that take an HSPResultCB (loginWithUi and requestLeadLineLogin), and the
     * "result" prefix keeps these entries apart from onLogin entries.
     */
    private final HSPCallback.HSPResultCB resultCallback = new HSPCallback.HSPResultCB() {
        public void onResult(HSPResult result) {
            events.add("result " + result.getCode() + " " + result.getDetail());
        }
    };

    @BeforeClass
    public static void startGameApi() throws Exception {
        gameApi = new GameApiServer();
        gameApiUrl = gameApi.start();
    }

    @AfterClass
    public static void stopGameApi() {
        gameApi.stop();
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformCoreSupport.server();
        game = PlatformCoreSupport.startup(server);
        // The device account has id U1, and the success tests look its owner up on the server as
        // "line:U1". The failure test clears the account again after this.
        LineAuthManager.setDeviceAccount(new Profile("U1", "Mina", "http://127.0.0.1/1.png", ""));
        LGCore.setRestart(false);
        // Set before any login so the core's onGameStart reaches the test; every login test
        // expects that entry first.
        LineLoginUtil.setLGCoreListener(gameListener);
    }

    @After
    public void closePlatformUi() {
        // Closing views only queues work, so the main looper is idled to let it run before the
        // next setUp.
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The core reaches the game API stand-in once it has started. */
    private static void pointCoreAtGameApi() {
        // getLineCore is still null before a login has started the core, which is why this runs
        // after the login and not in setUp.
        assertNotNull(LineLoginUtil.getLineCore());
        // Replaces the core's SANDBOX server property with the local game API URL.
        LGCoreUtil.getInstance().setProperty("server.SANDBOX", gameApiUrl);
    }

    /** HSPCore.login with LINE up to the started LineLoginActivity. */
    private void loginWithLine() throws Exception {
        HSPCore.getInstance().login(game, HSPOAuthProvider.LINE, loginCallback);
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper each round until the
        // game activity has started something; the sleep lets work on other threads move forward
        // between idles.
        for (int i = 0; i < 250 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The host activity is built from that started intent, and its next for-result start must
        // carry request code 1001.
        ActivityController<HSPUiActivity> host = PlatformTestSupport.openHost(game);
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        // The core starts with LineLoginActivity; it is pointed at the stand-in before the
        // messaging app's answer is taken.
        ActivityController<LineLoginActivity> line = Robolectric.buildActivity(LineLoginActivity.class, started.intent).create();
        pointCoreAtGameApi();
        // Only after start and resume does the activity take the answer, which by then goes to the
        // local game API.
        line.start().resume();
    }

    @Test
    public void lineLoginReachesTheGameListenerBeforeTheLogin() throws Exception {
        loginWithLine();
        await(events, 2);

        // A successful login reaches the game listener first, with status 0 and authType true, and
        // then onLogin with code 0.
        assertEquals("[onGameStart 100 0 true, onLogin 0 {\"msg\":\"SUCCESS\"}]", events.toString());
        assertEquals(server.accountOwner("line:U1").longValue(), HSPCore.getInstance().getMemberNo());
        // The game login request sent to the platform carries idpId "line-idp".
        assertEquals("line-idp", server.lastRequest("/game/login").get("idpId"));
    }

    @Test
    public void failedLineLoginGives16385WithTheJsonDetail() throws Exception {
        // With no device account, the game sees status 1 and authType false, and onLogin gets code
        // 16385 with the error JSON as its detail.
        LineAuthManager.setDeviceAccount(null);
        loginWithLine();
        await(events, 2);

        assertEquals("onGameStart 100 1 false", events.get(0));
        assertEquals("onLogin 16385 {\"code\":10002,\"errorType\":\"FAILED_WEB_LOGIN\",\"msg\":\"FAILED_WEB_LOGIN\"}", events.get(1));
    }

    @Test
    public void guestLoginGivesTheGameTheCoresEmptyLoginDataFirst() throws Exception {
        // A guest login also calls onGameStart, but the core's login data has authType false and
        // the login detail is null.
        HSPCore.getInstance().login(game, HSPOAuthProvider.GUEST, loginCallback);
        await(events, 2);
        assertEquals("[onGameStart 100 0 false, onLogin 0 null]", events.toString());
    }

    @Test
    public void lineLoginViewRefusesMapping() throws Exception {
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.line");
        // With LoginType set to "2", the view answers with the refusal that the test matches by
        // its suffix.
        uri.setParameter("LoginType", "2");
        LoginService.getLoginService().loginWithUi(uri, resultCallback);
        // The view only runs once the host activity is opened.
        PlatformTestSupport.openHost(game);
        await(events, 1);
        assertTrue(events.get(0), events.get(0).endsWith(" we can't allow you mapping with line"));
    }

    @Test
    public void leadLoginGivesTheGuestTheAccount() throws Exception {
        // The guest login starts the core, so pointCoreAtGameApi can only follow it here.
        HSPCore.getInstance().login(game, HSPOAuthProvider.GUEST, loginCallback);
        await(events, 2);
        pointCoreAtGameApi();

        LineLoginUtil.requestLeadLineLogin(resultCallback);
        // requestLeadLineLogin starts LeadLineLoginViewActivity from the game activity; the test
        // rebuilds it from that intent and taps the connect button found by its view tag.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LeadLineLoginViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LeadLineLoginViewActivity> lead = Robolectric.buildActivity(LeadLineLoginViewActivity.class, started).setup();
        lead.get().getWindow().getDecorView().findViewWithTag("line.game.lead.line.connect.button").performClick();
        // Four entries: the guest login's two, then onGameStart with COMMAND_LEAD_LINE_LOGIN, then
        // the lead login result.
        await(events, 4);

        assertEquals("onGameStart " + LGCore.COMMAND_LEAD_LINE_LOGIN + " 0 true", events.get(2));
        assertEquals("result 0 {\"msg\":\"SUCCESS\"}", events.get(3));
        // After the lead login, the current member is the owner of the "line:U1" account.
        assertEquals(server.accountOwner("line:U1").longValue(), HSPCore.getInstance().getMemberNo());
        // The map request is sent with overwrite "N".
        assertEquals("N", server.lastRequest("/game/map").get("overwrite"));
    }
}
