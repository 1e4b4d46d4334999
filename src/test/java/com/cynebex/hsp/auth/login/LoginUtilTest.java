/*
 * Robolectric tests of the platform's IdP login and account mapping. Each test starts the game
 * against a fresh local server, makes the login WebView act as if it navigated to a token-login
 * URL, and waits for callback strings collected in results. The server's tokenAnswer picks how the
 * token request is answered, so it is set before each navigation. A result is recorded as the code
 * plus "playable", or the code plus the result detail.
 */
package com.cynebex.hsp.auth.login;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.PlatformCoreSupport;
import com.ixrorio.hsp.PlatformTestSupport;
import com.ixrorio.hsp.stub.PlatformServer;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.HSPUserCertificationWebviewActivity;
import com.ixrorio.hsp.util.TermsOfUseWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * IdP login and mapping through the platform's login screen (ToastLoginView) and LoginUtil's
 * token-URL flow, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    /**
     * Static so the static helpers can build URLs and set answers; setUp replaces it for each
     * test.
     */
    private static PlatformServer server;
    /**
     * Tests pass this list and the expected count to await before asserting.
     */
    private final List<String> results = new ArrayList<String>();
    private Activity game;
    /**
     * The controller of the most recently opened platform UI; each openGoogleLogin call overwrites
     * it.
     */
    private ActivityController<HSPUiActivity> host;

    @Before
    public void setUp() throws Exception {
        server = PlatformCoreSupport.server();
        game = PlatformCoreSupport.startup(server);
    }

    @After
    public void closePlatformUi() {
        // Idling the main looper runs the queued close work before the next test starts.
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final HSPCore.HSPLoginCB loginCallback = new HSPCore.HSPLoginCB() {
        public void onLogin(HSPResult result, boolean playable) {
            // For example "0 playable" on success, or "16389 user canceled" when the result is not
            // playable.
            results.add(result.getCode() + (playable ? " playable" : " " + result.getDetail()));
        }
    };

    /** Opens the Google login screen and returns its page. */
    private WebView openGoogleLogin() throws Exception {
        HSPCore.getInstance().login(game, HSPOAuthProvider.GOOGLE, loginCallback);
        // Polls up to 250 times at 20 ms (about 5 s) until the game has started the login
        // activity, idling the main looper so posted UI work runs.
        for (int i = 0; i < 250 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        host = PlatformTestSupport.openHost(game);
        return PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
    }

    private static void goToTokenPage(WebView page, String user) {
        // Calls the page's WebViewClient directly instead of loading, so the client treats the
        // token URL as a navigation; the user query parameter picks the account.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.getAddress() + "/auth/tokenLogin.nhn?idp=google&user=" + user);
    }

    /** The activity started when the token page gives that answer for "dave". */
    private static Intent activityStartedBy(WebView page, String answer) throws InterruptedException {
        // Set before navigating, because the server answers the token request according to it.
        server.tokenAnswer = answer;
        goToTokenPage(page, "dave");
        // getNextStartedActivity takes the intent off the queue, so each poll sees a newly started
        // activity; after 250 polls of 20 ms the helper fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void idpLoginLogsInTheAccountsMemberAndBackCancels() throws Exception {
        WebView page = openGoogleLogin();
        // The first page loaded is the login page for the chosen IdP with LoginType=1.
        assertEquals(server.getAddress() + "/auth/login/toast?idp=google&LoginType=1", shadowOf(page).getLastLoadedUrl());
        goToTokenPage(page, "alice");
        await(results, 1);

        assertEquals("0 playable", results.get(0));
        // The logged-in member is the one the server maps to that IdP account.
        assertEquals(server.accountOwner("google:alice").longValue(), HSPCore.getInstance().getMemberNo());
        assertEquals("Y", server.lastRequest("/auth/tokenLogin.nhn").get("showMemberTerms"));
        assertEquals("toast-idp", server.lastRequest("/game/login").get("idpId"));

        // A second login is opened and then left with the back key, which yields the second,
        // non-playable result.
        openGoogleLogin();
        host.get().onBackPressed();
        await(results, 2);
        assertEquals("16389 user canceled", results.get(1));
    }

    @Test
    public void mappingGivesTheGuestMemberTheAccount() throws Exception {
        // A guest login comes first, so there is a guest member to map.
        HSPCore.getInstance().login(game, HSPOAuthProvider.GUEST, loginCallback);
        await(results, 1);
        HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
            public void onIdpIDMap(HSPResult result) {
                results.add("map " + result.getCode());
            }
        });
        host = PlatformTestSupport.openHost(game);
        WebView page = PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
        // Mapping mode makes the token URL finish with onIdpIDMap instead of a login.
        assertEquals(LoginUtil.LoginType.MAPPING, LoginUtil.mLoginTp);
        goToTokenPage(page, "bob");
        await(results, 2);

        assertEquals("map 0", results.get(1));
        assertEquals(server.accountOwner("google:bob").longValue(), HSPCore.getInstance().getMemberNo());
        // Mapping is asked for without overwriting an existing mapping.
        assertEquals("N", server.lastRequest("/game/map").get("overwrite"));
    }

    @Test
    public void redirectLoadsTheGivenPageAndEachFailureHasItsOwnCode() throws Exception {
        WebView page = openGoogleLogin();
        // A redirect answer only loads the given page; the loop waits for that load, and no
        // callback may arrive.
        server.tokenAnswer = "REDIRECT";
        goToTokenPage(page, "carol");
        String redirect = server.getAddress() + "/auth/login/toast?idp=google";
        for (int i = 0; i < 250 && !redirect.equals(shadowOf(page).getLastLoadedUrl()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(redirect, shadowOf(page).getLastLoadedUrl());
        assertTrue(results.isEmpty());

        // The same page is reused; a timeout ends the login with code 4098 and a detail that names
        // it.
        server.tokenAnswer = "TIMEOUT";
        goToTokenPage(page, "carol");
        await(results, 1);
        assertEquals("4098 cannot access tokenLogin::timeout", results.get(0));

        // A later error with no code of its own is not given the timeout's.
        page = openGoogleLogin();
        // The error body itself becomes the detail, under code 16385 rather than the timeout's
        // code.
        server.tokenAnswer = "INVALID_TOKEN";
        goToTokenPage(page, "carol");
        await(results, 2);
        assertEquals("16385 {\"errorType\":\"INVALID_TOKEN\"}", results.get(1));
    }

    @Test
    public void termsPageAgreementLogsInWithItsToken() throws Exception {
        // The terms answer starts the terms activity, whose URL carries a token.
        Intent intent = activityStartedBy(openGoogleLogin(), "REQUIRE_IXRORIO_TERMS");
        String url = intent.getStringExtra(TermsOfUseWebviewActivity.INTENT_KEY_URL);
        assertTrue(url, url.startsWith(server.getAddress() + "/terms/of/use?token="));

        // The terms page is found by its "webview" tag and given a JSON result holding the same
        // token. After the activity is destroyed, the login finishes as playable for that account.
        ActivityController<TermsOfUseWebviewActivity> terms = Robolectric.buildActivity(TermsOfUseWebviewActivity.class, intent).setup();
        WebView termsPage = (WebView) terms.get().getWindow().getDecorView().findViewWithTag("webview");
        PlatformTestSupport.sendPageResult(termsPage, "{\"token\":\"" + Uri.parse(url).getQueryParameter("token") + "\",\"tokenSecret\":\"s\"}");
        terms.destroy();
        await(results, 1);

        assertEquals("0 playable", results.get(0));
        assertEquals(server.accountOwner("google:dave").longValue(), HSPCore.getInstance().getMemberNo());
    }

    @Test
    public void certificationOpensItsPageAndLimitAndBrokenPagesEndTheLogin() throws Exception {
        WebView page = openGoogleLogin();
        // The certification answer opens the user-certification activity.
        Intent intent = activityStartedBy(page, "REQUIRE_IXRORIO_CERTIFICATION");
        assertEquals(HSPUserCertificationWebviewActivity.class.getName(), intent.getComponent().getClassName());

        // The limit answer, on the same page, ends the login with code 61449 and the error body.
        server.tokenAnswer = "SNS_TOKEN_REQUEST_LIMIT_EXCEEDED";
        goToTokenPage(page, "dave");
        await(results, 1);
        assertTrue(results.get(0), results.get(0).startsWith("61449 {\"errorType\":\"SNS_TOKEN_REQUEST_LIMIT_EXCEEDED\""));

        // A body with '{' and no '}' used to end the task with no answer.
        page = openGoogleLogin();
        // A body with '{' and no '}' still ends the login, with an error naming the unreadable
        // JSON.
        server.tokenAnswer = "BROKEN";
        goToTokenPage(page, "dave");
        await(results, 2);
        assertTrue(results.get(1), results.get(1).endsWith("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn({)"));

        // A body with no '{' at all ends the login with the same error.
        page = openGoogleLogin();
        // A body with no '{' ends with code 16385, and its detail quotes the start of the HTML.
        server.tokenAnswer = "EMPTY";
        goToTokenPage(page, "dave");
        await(results, 3);
        assertTrue(results.get(2), results.get(2).startsWith("16385 ") && results.get(2).contains("tokenLogin.nhn(<html>"));
    }
}
