/*
 * Drives the engine calls that open platform screens and checks that each starts the platform's
 * screen host, whose web view loads the expected page, and that closing it sends FinishNomad to
 * the engine. open takes the activity the game started, builds the host from it and asserts the
 * loaded page. close presses back and tears the host down. follow hands a link to the page's web
 * view client, as if the page had followed it. Each test first logs in as a guest through
 * CaramelSupport, which clears the engine's messages.
 */
package com.nhncorp.caramel;

import static com.nhncorp.caramel.CaramelSupport.await;
import static com.nhncorp.caramel.CaramelSupport.platform;
import static com.nhncorp.caramel.CaramelSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.PlatformTestSupport;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The platform's screens the engine opens; closing one tells the engine what changed meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class CaramelScreensTest {

    /** Builds the platform's screen host the game started and returns the page its web view loaded. */
    private static ActivityController<HSPUiActivity> open(CaramelActivity game, String page) {
        // Idles first so any work the engine call queued on the main looper has run before the
        // started intent is read.
        CaramelSupport.idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The host is built from the game's own intent, so it gets the extras that choose the
        // page, and setup takes it through to resumed.
        ActivityController<HSPUiActivity> host = Robolectric.buildActivity(HSPUiActivity.class, intent).setup();
        CaramelSupport.idle();
        WebView web = PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Only a substring is matched, so a row of the table can check just a path or a single
        // query parameter, as the rankings and help rows do.
        assertTrue(page + " not in " + loaded, loaded.contains(page));
        return host;
    }

    private static void close(ActivityController<HSPUiActivity> host) {
        // Back is pressed first, as a user closes the screen, and the looper is idled before and
        // after the pause, stop and destroy, so whatever the close posts reaches the engine before
        // the test reads it.
        host.get().onBackPressed();
        CaramelSupport.idle();
        host.pause().stop().destroy();
        CaramelSupport.idle();
    }

    @Test
    public void eachScreenOpensItsPageAndClosingItAnswersFinishNomad() throws Exception {
        CaramelActivity game = CaramelSupport.loggedIn();
        long me = HSPCore.getInstance().getMemberNo();
        // Each row pairs an engine call with a fragment of the page it must load; the friends call
        // with 0 and with 3 opens different lists.
        Object[][] screens = {
            { (Runnable) CaramelActivity::nomadDefault, "/gameplus?_gnbShow=false" },
            { (Runnable) CaramelActivity::nomadUser, "/profile/myprofile" },
            { (Runnable) () -> CaramelActivity.nomadOther(42), "/profile/userprofile?memberNo=42" },
            { (Runnable) () -> CaramelActivity.nomadFriends(0), "/social/followinglist" },
            { (Runnable) () -> CaramelActivity.nomadFriends(3), "/social/follow" },
            { (Runnable) CaramelActivity::nomadMessages, "/message/list" },
            { (Runnable) CaramelActivity::nomadRankings, "memberNo=" + me },
            { (Runnable) CaramelActivity::nomadAchievements, "/achievement/list" },
            { (Runnable) CaramelActivity::nomadHelp, "_serviceDomain=IXRORIO" },
            { (Runnable) () -> CaramelActivity.nomadWeb("Event", platform.getAddress() + "/event"), "/event" },
        };
        for (int i = 0; i < screens.length; i++) {
            ((Runnable) screens[i][0]).run();
            close(open(game, (String) screens[i][1]));
            // received counts every FinishNomad since login, so after the i-th screen exactly i +
            // 1 have arrived; a screen that sent two answers or none fails here. With nothing
            // changed on the screen, the payload is empty.
            assertEquals(i + 1, received("FinishNomad").size());
            assertEquals("", await("FinishNomad"));
        }
    }

    /** A link of the screen's page, as the platform's page follows it. */
    private static void follow(ActivityController<HSPUiActivity> host, String url) {
        WebView web = PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
        // Calls the web view client directly with an hsp: link, so the host handles the platform
        // action just as it would from a navigation on the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        CaramelSupport.idle();
    }

    @Test
    public void closingTellsWhatChangedInTheFormatOfFriendActions() throws Exception {
        CaramelActivity game = CaramelSupport.loggedIn();
        CaramelActivity.nomadUser();
        ActivityController<HSPUiActivity> host = open(game, "/profile/myprofile");
        follow(host, "hsp://changeMyProfile?nickname=Ann&todayWords=Hi&exposeAge=Y&exposeGender=N");
        follow(host, "hsp://addFollowing?memberNos=42");
        // The profile change and the follow from one screen both come back in the single
        // FinishNomad sent on close.
        close(host);
        assertEquals("##$3=Ann$2=Hi!!0!1!1", await("FinishNomad"));

        // Only the friend flag: the same message as a friend action's success.
        UnityPlayer.messages.clear();
        CaramelActivity.nomadFriends(0);
        host = open(game, "/social/followinglist");
        follow(host, "hsp://addFollowing?memberNos=42");
        close(host);
        assertEquals("##$$!!!!1", await("FinishNomad"));
    }
}
