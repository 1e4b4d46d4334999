/*
 * Drives the HSPCore session through its public calls against a fresh PlatformServer for each
 * test. setUp starts the core through PlatformCoreSupport.startup and registers logout, reset and
 * withdraw listeners that append to events. The login, logout and withdraw callbacks append to
 * results. Each step waits with await until results reaches a given count, so each entry's index
 * follows the order of the calls. Between calls, the tests change server.launching or the server's
 * member state to choose which outcome the next call gets.
 */
package com.ixrorio.hsp;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform session as CaramelActivity drives it: start, launching data, GUEST and silent
 * login, logout, withdraw and suspend, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPCoreSessionTest {
    private static PlatformServer server;
    /**
     * Holds the callback results as numbers or strings; tests read them by index.
     */
    private final List<Object> results = new ArrayList<Object>();
    /**
     * Listener names, in the order they fired.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformCoreSupport.server();
        game = PlatformCoreSupport.startup(server);
        addListeners();
    }

    /**
     * Called from setUp and again after the restart in the silent-login test, so the new start
     * also has listeners registered.
     */
    private void addListeners() {
        HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener() {
            public void onAfterLogout() {
                events.add("logout");
            }
        });
        HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener() {
            public void onAfterResetAccount() {
                events.add("reset");
            }
        });
        HSPCore.getInstance().addAfterWithdrawAccountListener(new HSPCore.HSPAfterWithdrawAccountListener() {
            public void onAfterWithdrawAccount() {
                events.add("withdraw");
            }
        });
    }

    private HSPCore.HSPLoginCB loginCallback() {
        return new HSPCore.HSPLoginCB() {
            public void onLogin(HSPResult result, boolean playable) {
                // Example: code 0 with playable true gives "0 playable"; with playable false only
                // "0" is added.
                results.add(result.getCode() + (playable ? " playable" : ""));
            }
        };
    }

    private void guestLogin() throws Exception {
        HSPCore.getInstance().login(game, HSPOAuthProvider.GUEST, loginCallback());
        // Waits for exactly one more entry than was there before the call.
        await(results, results.size() + 1);
    }

    @Test
    public void guestLoginReadsTheLaunchingDataAndGivesTheSession() throws Exception {
        // State "03" is expected to read back as HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST,
        // as asserted below.
        server.launching.put("state", "03");
        server.launching.put("gdprTermsUrl", server.getAddress() + "/gdpr/terms");
        guestLogin();

        assertEquals("[0 playable]", results.toString());
        HSPCore core = HSPCore.getInstance();
        assertEquals(HSPState.HSP_STATE_ONLINE, core.getState());
        PlatformServer.Member member = server.member(core.getMemberNo());
        assertEquals(member.ticket, core.getTicket());
        assertEquals(20, core.getMemberAge());

        HSPServiceProperties properties = core.getServiceProperties();
        assertEquals("IXRORIO", properties.getValue("serviceDomain"));
        assertEquals(HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST, properties.getLaunchingState());
        assertEquals(server.getAddress() + "/game", properties.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAMESVR));
        assertEquals(server.getAddress() + "/download", properties.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL));
        assertEquals(server.getAddress() + "/gdpr/terms", LncInfoManager.getGDPRTermsUrl());
        // The exact launching request parameters, including the game number 7 and client version
        // 1.0.3 used at startup.
        assertEquals("{gameNo=7, clientVersion=1.0.3, marketCode=KG, zone=real, locale=ja_JP}", server.lastRequest("/launching").toString());

        // The same device logs in as the same guest member.
        long memberNo = core.getMemberNo();
        guestLogin();
        assertEquals(memberNo, core.getMemberNo());
    }

    @Test
    public void inspectionAndVersionFailStatesRefuseTheLogin() throws Exception {
        // With state "04" the login result is 8196, and the core stays in HSP_STATE_INIT. The
        // launching map still holds "04", so the launching data was stored even though the login
        // was refused.
        server.launching.put("state", "04");
        guestLogin();
        assertEquals("[8196]", results.toString());
        assertEquals(HSPState.HSP_STATE_INIT, HSPCore.getInstance().getState());
        assertEquals("04", HSPCore.getInstance().getServiceProperties().getServicePropertiesMap().get("state"));

        // State "02" gives 8194. A null "/game/login" request shows that neither refused login
        // reached the game server.
        server.launching.put("state", "02");
        guestLogin();
        assertEquals("8194", results.get(1));
        assertNull(server.lastRequest("/game/login"));

        // nomadStatus: the state is read again.
        server.launching.put("state", "10");
        HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
            public void onServicePropertiesLoad(HSPResult result) {
                results.add(result.isSuccess() + " " + HSPCore.getInstance().getServiceProperties().getLaunchingState());
            }
        });
        await(results, 3);
        assertEquals("true HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION", results.get(2));
    }

    @Test
    public void launchingServerOutOfReachFailsTheLogin() throws Exception {
        // The launching address is pointed at a path the server does not answer, and the core is
        // created again with it. The login then gives 8193, and no service properties map is
        // stored.
        HSPConfiguration.getInstance(game).setAddressLaunching(server.getAddress() + "/nothing");
        HSPCore.createInstance(game, 7, "svc", "1.0.3");
        guestLogin();
        assertEquals("[8193]", results.toString());
        assertNull(HSPCore.getInstance().getServiceProperties().getServicePropertiesMap());
    }

    @Test
    public void silentLoginResumesTheSavedSessionAndResetsAVanishedAccount() throws Exception {
        // A silent login before any guest login has no saved session to resume and gives the
        // asserted code.
        HSPCore.getInstance().login(game, false, loginCallback());
        await(results, 1);
        assertEquals("-2130665472", results.get(0));

        guestLogin();
        long memberNo = HSPCore.getInstance().getMemberNo();
        String ticket = HSPCore.getInstance().getTicket();
        // Suspend has no callback, so the state is polled up to 100 times at 20 ms until it
        // becomes offline.
        HSPCore.getInstance().suspend(null);
        for (int i = 0; i < 100 && HSPCore.getInstance().getState() != HSPState.HSP_STATE_OFFLINE; i++) {
            Thread.sleep(20);
        }
        assertTrue(server.member(memberNo).suspended);

        // A new start of the game finds the saved session.
        PlatformCoreSupport.startup(server);
        addListeners();
        HSPCore.getInstance().login(game, false, loginCallback());
        await(results, 3);
        assertEquals("0 playable", results.get(2));
        assertEquals(memberNo, HSPCore.getInstance().getMemberNo());
        // The resumed session keeps the member number but gets a new ticket, and the server no
        // longer marks the member suspended.
        assertNotEquals(ticket, HSPCore.getInstance().getTicket());
        assertFalse(server.member(memberNo).suspended);

        // After server.reset() the saved member can no longer be found. The silent login then
        // fails with CANNOT_FOUND_ACCOUNT, the core's member number becomes 0, and only the reset
        // listener fires. The earlier suspend and resume fired none.
        server.reset();
        HSPCore.getInstance().login(game, false, loginCallback());
        await(results, 4);
        assertEquals(String.valueOf(PlatformServer.CANNOT_FOUND_ACCOUNT), results.get(3));
        assertEquals("[reset]", events.toString());
        assertEquals(0, HSPCore.getInstance().getMemberNo());
    }

    @Test
    public void logoutEndsTheSessionAndFailsWithTheServerCode() throws Exception {
        guestLogin();
        long memberNo = HSPCore.getInstance().getMemberNo();
        HSPCore.HSPLogoutCB logoutCallback = new HSPCore.HSPLogoutCB() {
            public void onLogout(HSPResult result) {
                results.add("logout " + result.getCode());
            }
        };
        // With expired tickets, logout fails with NOT_EXIST_AUTH_DATA, the state stays online, and
        // no listener hears of it.
        server.expireTickets();
        HSPCore.getInstance().logout(logoutCallback);
        await(results, 2);
        assertEquals("logout " + PlatformServer.NOT_EXIST_AUTH_DATA, results.get(1));
        assertEquals(HSPState.HSP_STATE_ONLINE, HSPCore.getInstance().getState());
        assertTrue(events.isEmpty());

        // A fresh guest login gives a valid ticket. The logout then succeeds, fires the logout
        // listener and returns the core to HSP_STATE_INIT, with the ticket cleared on both sides.
        guestLogin();
        HSPCore.getInstance().logout(logoutCallback);
        await(results, 4);
        assertEquals("logout 0", results.get(3));
        assertEquals("[logout]", events.toString());
        assertEquals(HSPState.HSP_STATE_INIT, HSPCore.getInstance().getState());
        assertNull(server.member(memberNo).ticket);
        assertNull(HSPCore.getInstance().getTicket());
    }

    @Test
    public void withdrawDeletesTheMember() throws Exception {
        guestLogin();
        long memberNo = HSPCore.getInstance().getMemberNo();
        HSPCore.getInstance().withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {
            public void onAccountWithdraw(HSPResult result) {
                results.add("withdraw " + result.getCode());
            }
        });
        await(results, 2);
        assertEquals("withdraw 0", results.get(1));
        assertEquals("[withdraw]", events.toString());
        // The withdrawn member no longer exists on the server, and a later guest login from the
        // same device gets a different member number.
        assertNull(server.member(memberNo));

        // The device gets a new guest member.
        guestLogin();
        assertNotEquals(memberNo, HSPCore.getInstance().getMemberNo());
    }
}
