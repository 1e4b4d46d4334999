/*
 * Checks the payloads CaramelActivity sends to the engine as FinishLogin, FinishLogout and
 * FinishSignin for login, auto login, logout, withdrawal and account mapping, judged against the
 * platform server's launching data. field and success build the exact strings expected.
 * loginScreen rebuilds the platform screen the game opened, so a test can leave it with back or
 * hand its web view a URL.
 */
package com.nhncorp.caramel;

import static com.nhncorp.caramel.CaramelSupport.await;
import static com.nhncorp.caramel.CaramelSupport.platform;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.PlatformTestSupport;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Login, logout, withdrawal and account mapping as the engine asks for them. */
@RunWith(RobolectricTestRunner.class)
public class CaramelLoginTest {

    private static String field(String value) {
        // Length-prefixed field: the length in hex, "=", then the value. "GAMEINFO_FAIL" has 13
        // characters, so it becomes "d=GAMEINFO_FAIL".
        return Integer.toHexString(value.length()) + "=" + value;
    }

    /** The success payload: the session's ticket and the launching data's addresses, not a messaging-account login. */
    private static String success() {
        String a = platform.getAddress();
        // The ticket and four addresses built on the platform server's address, each
        // length-prefixed and joined by "$", between "@#$" and "!J".
        return "@#$" + field(HSPCore.getInstance().getTicket()) + "$" + field(a + "/download") + "$"
                + field(a + "/game") + "$" + field(a + "/lcs") + "$" + field(a + "/photo") + "!J";
    }

    private static String login(HSPOAuthProvider provider) throws InterruptedException {
        // Clears earlier messages so that await reads this login's answer.
        UnityPlayer.messages.clear();
        CaramelActivity.LoginProc(false, provider);
        return await("FinishLogin");
    }

    /** The platform's login screen the game started, left with the back key. */
    private static void leaveScreen(CaramelActivity game) throws InterruptedException {
        loginScreen(game).get().onBackPressed();
        // Lets the callbacks triggered by leaving the screen run.
        CaramelSupport.idle();
    }

    /** The platform's login screen the game started. */
    private static ActivityController<HSPUiActivity> loginScreen(CaramelActivity game) throws InterruptedException {
        Intent intent = null;
        // Polls up to 250 rounds of 20 ms. If nothing starts, intent stays null and is passed on
        // as null.
        for (int i = 0; i < 250 && intent == null; i++) {
            CaramelSupport.idle();
            Thread.sleep(20);
            intent = shadowOf(game).getNextStartedActivity();
        }
        ActivityController<HSPUiActivity> host = Robolectric.buildActivity(HSPUiActivity.class, intent).setup();
        CaramelSupport.idle();
        return host;
    }

    @Test
    public void autoLoginNeedsASavedSessionThatAGuestLoginLeaves() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        CaramelActivity.nomadAuto();
        // With no saved session, auto login answers empty.
        assertEquals("", await("FinishLogin"));

        String payload = login(HSPOAuthProvider.GUEST);
        assertEquals(success(), payload);
        // The guest login saves the provider's ordinal under "authProvider", and the next auto
        // login succeeds with it.
        assertEquals(HSPOAuthProvider.GUEST.ordinal(),
                PreferenceUtil.getPreferencesWithPackageNm(game).getInt("authProvider", -1));

        UnityPlayer.messages.clear();
        CaramelActivity.nomadAuto();
        payload = await("FinishLogin");
        assertEquals(success(), payload);
    }

    @Test
    public void loginFailuresTellTheLaunchStateOrTheResult() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        String url = platform.getAddress() + "/maintenance";
        platform.launching.put("state", "08");
        // State "08" answers "@NowInMaintenance#$$" plus the maintenance URL field, a different
        // layout from nomadStatus's "$" form.
        assertEquals("@NowInMaintenance#$$" + field(url), login(HSPOAuthProvider.GUEST));

        platform.launching.put("state", "02");
        platform.launching.remove("downloadUrl");
        // State "02" with no downloadUrl puts the literal "null" after "$$".
        assertEquals("@ClientVersionMismatch#$$null", login(HSPOAuthProvider.GUEST));

        platform.launching.put("state", "91");
        // State "91" answers code 2007 with the field "LAUNCHING_BLOCKED_DEVICE".
        assertEquals("@PlatformNotAvailable#2007$$" + field("LAUNCHING_BLOCKED_DEVICE"), login(HSPOAuthProvider.GUEST));

        platform.launching.put("state", "00");
        UnityPlayer.messages.clear();
        CaramelActivity.LoginProc(false, HSPOAuthProvider.GOOGLE);
        // A GOOGLE login opens the platform screen, and leaving it answers "@LoginCancelled".
        leaveScreen(game);
        assertEquals("@LoginCancelled", await("FinishLogin"));

        // Without launching data the result itself is told.
        CaramelActivity.nomadStartup(7, "svc", "1.0.3KG", "http://127.0.0.1:1/hsp", "ja_JP", "real");
        // The answer carries the result's code and name, here "@#2001$$d=GAMEINFO_FAIL".
        assertEquals("@#2001$$" + field("GAMEINFO_FAIL"), login(HSPOAuthProvider.GUEST));
    }

    @Test
    public void logoutAndWithdrawalAnswerFinishLogout() throws Exception {
        CaramelActivity game = CaramelSupport.loggedIn();
        // With the tickets expired, logout answers NOT_EXIST_AUTH_DATA written in hex.
        platform.expireTickets();
        CaramelActivity.nomadLogout(false);
        assertEquals(Integer.toHexString(com.ixrorio.hsp.stub.PlatformServer.NOT_EXIST_AUTH_DATA), await("FinishLogout"));

        login(HSPOAuthProvider.GUEST);
        CaramelActivity.nomadLogout(false);
        // A plain logout answers empty and leaves "authProvider" at LINE's ordinal, not the guest
        // one just used.
        assertEquals("", await("FinishLogout"));
        assertEquals(HSPOAuthProvider.LINE.ordinal(),
                PreferenceUtil.getPreferencesWithPackageNm(game).getInt("authProvider", -1));

        login(HSPOAuthProvider.GUEST);
        UnityPlayer.messages.clear();
        long member = HSPCore.getInstance().getMemberNo();
        // true makes this a withdrawal. It answers "1" and the platform no longer knows the
        // member.
        CaramelActivity.nomadLogout(true);
        assertEquals("1", await("FinishLogout"));
        assertEquals(null, platform.member(member));
    }

    @Test
    public void signinMapsTheGuestOrIsCancelled() throws Exception {
        CaramelActivity game = CaramelSupport.loggedIn();
        CaramelActivity.nomadSignin(1);
        // Calling the web view client's shouldOverrideUrlLoading with a tokenLogin URL acts as the
        // provider's reply. It maps "google:zed" to the current member and answers "1".
        WebView page = PlatformTestSupport.find(loginScreen(game).get().getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                platform.getAddress() + "/auth/tokenLogin.nhn?idp=google&user=zed");
        assertEquals("1", await("FinishSignin"));
        assertEquals(HSPCore.getInstance().getMemberNo(), platform.accountOwner("google:zed").longValue());

        UnityPlayer.messages.clear();
        CaramelActivity.nomadSignin(1);
        leaveScreen(game);
        // A cancelled signin answers "SigninCancelled", with no leading "@".
        assertEquals("SigninCancelled", await("FinishSignin"));
    }
}
