/*
 * Exercises the CaramelActivity calls that go through LGCore and the messaging-account SDK: login
 * through HSPUiActivity and LineLoginActivity, the lead-login screen, the notice and board
 * screens, product info, purchases and invite messages. Every screen the game opens is picked up
 * with started(), rebuilt by Robolectric from the recorded intent and driven by hand. The answer
 * sent to the engine is then read with await. LineAuthManager's device account decides whether a
 * login succeeds, and PurchaseActivity.setPaid decides the store's result. gameApi.lgcore holds
 * the products, users, friends, purchases and messages the calls work against.
 */
package com.nhncorp.caramel;

import static com.nhncorp.caramel.CaramelSupport.await;
import static com.nhncorp.caramel.CaramelSupport.gameApi;
import static com.nhncorp.caramel.CaramelSupport.notice;
import static com.nhncorp.caramel.CaramelSupport.platform;
import static com.nhncorp.caramel.CaramelSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.PurchaseActivity;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.login.LeadLineLoginViewActivity;
import com.obdano.hsp.auth.linelogin.LineLoginActivity;
import com.obdano.hsp.auth.linelogin.LineLoginUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;
import jp.quatenex.common.android.notice.notification.NotificationManager;

/**
 * What goes through the game SDK core: the messaging-account login, the lead login, notices and
 * boards, products and purchases, and the invite message.
 */
@RunWith(RobolectricTestRunner.class)
public class CaramelLineTest {

    @After
    public void unpaid() {
        // Paid is static on PurchaseActivity, so it is set back to false after each test to keep
        // later tests unpaid.
        PurchaseActivity.setPaid(false);
    }

    /** The next activity the game starts (for a result or not), waited for. */
    private static Intent started(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // Runs the main looper first so that a posted startActivity has happened.
            // getNextStartedActivity removes what it returns, so each call yields the next screen.
            CaramelSupport.idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    /** nomadLogin with the messaging account as the device's: up to the engine's FinishLogin. */
    private static String lineLogin(CaramelActivity game, Profile account) throws Exception {
        // A null account makes the login answer "@LoginFailed", as lineLoginThatFailsIsLoginFailed
        // shows.
        LineAuthManager.setDeviceAccount(account);
        CaramelActivity.nomadLogin();
        // The screen nomadLogin opens is rebuilt as HSPUiActivity and set up, and it then starts
        // the login screen for a result, which is read next.
        ActivityController<HSPUiActivity> host = Robolectric.buildActivity(HSPUiActivity.class, started(game)).setup();
        CaramelSupport.idle();
        ShadowActivity.IntentForResult login = shadowOf(host.get()).getNextStartedActivityForResult();
        // The core starts with LineLoginActivity; it is pointed at the stand-ins before the
        // messaging app's answer is taken.
        ActivityController<LineLoginActivity> line = Robolectric.buildActivity(LineLoginActivity.class, login.intent).create();
        CaramelSupport.pointCore();
        line.start().resume();
        // Returns the first FinishLogin payload the engine received.
        return await("FinishLogin");
    }

    @Test
    public void lineLoginAnswersTheTicketAndAddressesMarkedAsLine() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        String payload = lineLogin(game, new Profile("U7", "Mina", "http://127.0.0.1/mina.png", ""));
        // A successful payload starts with "@#$" and holds the session ticket closed by "$". It
        // ends in "!3", while a guest login in CaramelLoginTest ends in "!J".
        assertTrue(payload, payload.startsWith("@#$") && payload.contains("=" + HSPCore.getInstance().getTicket() + "$"));
        assertTrue(payload, payload.endsWith("!3"));
        // The platform maps the account "line:U7" to the member now logged in.
        assertEquals(platform.accountOwner("line:U7").longValue(), HSPCore.getInstance().getMemberNo());
        // The static _lgLoginData keeps the SDK profile, whose mid is the account id.
        assertEquals("U7", CaramelActivity._lgLoginData.profile().mid);
    }

    @Test
    public void reLoginKeepsTheMessagingAccountLogin() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        assertTrue(lineLogin(game, new Profile("U12", "Yui", "http://127.0.0.1/yui.png", "")).endsWith("!3"));
        // Read before and after the auto login to show that command {4, 3, 1} answers the same
        // value both times.
        String token = CaramelActivity.caramelString(new long[] { 4, 3, 1 }, null);
        // Drops the first login's FinishLogin, so await sees only the answer to nomadAuto.
        UnityPlayer.messages.clear();
        CaramelActivity.nomadAuto();
        assertTrue(await("FinishLogin").endsWith("!3"));
        assertEquals(token, CaramelActivity.caramelString(new long[] { 4, 3, 1 }, null));
        assertEquals("U12", CaramelActivity._lgLoginData.profile().mid);
    }

    @Test
    public void silentLoginAloneStartsTheCoreForProducts() throws Exception {
        CaramelSupport.loggedIn();
        // A fresh process with the saved session: no core, no login data and no core listener from LoginProc.
        Field core = LGCore.class.getDeclaredField("instance");
        core.setAccessible(true);
        core.set(null, null);
        LineLoginUtil.setLGCoreListener(null);
        CaramelActivity._lgLoginData = null;
        CaramelActivity.nomadAuto();
        assertTrue(await("FinishLogin").startsWith("@#$"));
        // The core was just created again, so it is pointed once more before products are added.
        CaramelSupport.pointCore();
        gameApi.lgcore.addProduct("gem200", "JPY", "240", "\u00a5240");
        CaramelActivity.RequestProductInfo("gem200");
        // Answer fields are separated by tabs: currency, display price, price, country code. A
        // country code of JP would give "JPY\t¥240\t240\tJP".
        assertEquals("JPY\t\u00a5240\t240\t" + CaramelActivity.GetCountryCode(), await("FinishRequestProductInfo"));
    }

    @Test
    public void lineLoginThatFailsIsLoginFailed() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        // With no device account, the whole flow ends in "@LoginFailed".
        assertEquals("@LoginFailed", lineLogin(game, null));
    }

    @Test
    public void leadLoginAnswersItsCode() throws Exception {
        CaramelActivity game = CaramelSupport.loggedIn();
        LineAuthManager.setDeviceAccount(new Profile("U8", "Noa", "http://127.0.0.1/noa.png", ""));
        CaramelActivity.LeadLineLogin();
        ActivityController<LeadLineLoginViewActivity> lead = Robolectric.buildActivity(LeadLineLoginViewActivity.class,
                started(game)).setup();
        // The connect button is found by its view tag and clicked as a user would.
        lead.get().getWindow().getDecorView().findViewWithTag("line.game.lead.line.connect.button").performClick();
        // "0" means the link worked, and the platform now maps "line:U8" to the logged-in member.
        assertEquals("0", await("FinishLeadLineLogin"));
        assertEquals(HSPCore.getInstance().getMemberNo(), platform.accountOwner("line:U8").longValue());

        UnityPlayer.messages.clear();
        // The same flow with no device account answers "131200".
        LineAuthManager.setDeviceAccount(null);
        CaramelActivity.LeadLineLogin();
        // Takes the second lead-login screen from the queue.
        lead = Robolectric.buildActivity(LeadLineLoginViewActivity.class, started(game)).setup();
        lead.get().getWindow().getDecorView().findViewWithTag("line.game.lead.line.connect.button").performClick();
        assertEquals("131200", await("FinishLeadLineLogin"));
    }

    @Test
    public void boardsOpenTheirScreens() throws Exception {
        CaramelActivity game = CaramelSupport.loggedIn();
        CaramelActivity.nomadCustomers();
        // Each board call starts one screen. Customers sends category "help", notices send
        // "notice", and terms open NoticeBoardActivity with the document id.
        assertEquals("help", started(game).getStringExtra("category"));
        CaramelActivity.ViewLineNotices();
        assertEquals("notice", started(game).getStringExtra("category"));
        CaramelActivity.ViewLineTerm("terms-3", "Terms");
        Intent terms = started(game);
        assertEquals(NoticeBoardActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("terms-3", terms.getStringExtra("documentId"));
    }

    @Test
    public void noticesShowAndAResumeDuringMaintenanceTellsTheEngine() throws Exception {
        CaramelActivity game = CaramelSupport.loggedIn();
        long now = System.currentTimeMillis();
        // Opened a minute ago and closing in an hour, so the notice is live during the test.
        notice.addNotice(new JSONObject().put("id", 71).put("type", "maintenance").put("category", "notice")
                .put("title", "Maintenance").put("body", "Down for a while").put("open", now - 60000)
                .put("close", now + 3600000).put("whiteList", false));

        CaramelActivity.LineShowNotice();
        Intent shown = started(game);
        assertEquals(NoticeNotificationActivity.class.getName(), shown.getComponent().getClassName());
        // Marks the notice screen as no longer running, as if the user had closed it.
        NotificationManager.setRunning(false);
        CaramelSupport.settle();
        // Showing the notice alone sends no LineMaintenance.
        assertTrue(received("LineMaintenance").isEmpty());

        // A resume while the maintenance notice is live sends LineMaintenance with an empty
        // payload, then FinishResume "0".
        CaramelActivity.nomadPause(0);
        assertEquals("", await("LineMaintenance"));
        assertEquals("0", await("FinishResume"));
    }

    @Test
    public void productInfoThenPurchaseUnpaidAndPaid() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        assertTrue(lineLogin(game, new Profile("U9", "Kai", "http://127.0.0.1/kai.png", "")).endsWith("!3"));
        gameApi.lgcore.addProduct("gem100", "JPY", "120", "\u00a5120");

        CaramelActivity.nomadPurchaseLine("gem100", "ticket-1", "receipt", "quot");
        // This first purchase, made before any product info was requested, answers empty.
        assertEquals("", await("FinishPurchase"));
        // An unknown product id answers empty.
        CaramelActivity.RequestProductInfo("none");
        assertEquals("", await("FinishRequestProductInfo"));
        // Clears the earlier empty answer so that await waits for gem100's answer.
        UnityPlayer.messages.clear();
        CaramelActivity.RequestProductInfo("gem100");
        assertEquals("JPY\t\u00a5120\t120\t" + CaramelActivity.GetCountryCode(), await("FinishRequestProductInfo"));

        // Runs the store flow twice, first unpaid and then paid, on the same ticket.
        for (boolean paid : new boolean[] { false, true }) {
            UnityPlayer.messages.clear();
            PurchaseActivity.setPaid(paid);
            CaramelActivity.nomadPurchaseLine("gem100", "ticket-1", "receipt", "quot");
            CaramelSupport.idle();
            // Peeks without removing. A copy of the store intent builds the PurchaseActivity, and
            // that screen's result code and data go back to the game through receiveResult, as
            // Android would deliver them.
            ShadowActivity.IntentForResult store = shadowOf(game).peekNextStartedActivityForResult();
            PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, new Intent(store.intent)).setup().get();
            shadowOf(game).receiveResult(store.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            // A paid result answers "1" and an unpaid one answers "".
            assertEquals(paid ? "1" : "", await("FinishPurchase"));
        }
        // Only the paid round records a purchase, and its itemId is the ticket argument, not the
        // product id.
        assertEquals(1, gameApi.lgcore.purchases.size());
        assertEquals("ticket-1", gameApi.lgcore.purchases.get(0).get("itemId").getAsString());
    }

    @Test
    public void inviteLinkMessageIsSentToTheFriend() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        assertTrue(lineLogin(game, new Profile("U10", "Rin", "http://127.0.0.1/rin.png", "")).endsWith("!3"));
        // Only two entries are checked below: index 1 becomes the message text and index 3 the
        // template id.
        String[] contents = { "", "Play with me", "", "tmpl-1", "lgwpmt://invite" };
        gameApi.lgcore.addUser("U10", "Rin", "http://127.0.0.1/rin.png");
        gameApi.lgcore.addUser("U11", "Sora", "http://127.0.0.1/sora.png");
        UnityPlayer.messages.clear();
        CaramelActivity.caramelInviteLinkMessage(3, "U11", contents);
        // With no friendship between the two users the call answers "1", and after addFriends it
        // answers "".
        assertEquals("1", await("FinishNomad"));

        gameApi.lgcore.addFriends("U10", "U11");
        UnityPlayer.messages.clear();
        CaramelActivity.caramelInviteLinkMessage(3, "U11", contents);
        assertEquals("", await("FinishNomad"));
        // Parses the last recorded message as JSON: "mids" holds the recipient, alongside
        // templateId and message.text.
        JSONObject sent = new JSONObject(gameApi.lgcore.messages.get(gameApi.lgcore.messages.size() - 1).toString());
        assertEquals("U11", sent.getJSONArray("mids").getString(0));
        assertEquals("tmpl-1", sent.getString("templateId"));
        assertEquals("Play with me", sent.getJSONObject("message").getString("text"));
    }
}
