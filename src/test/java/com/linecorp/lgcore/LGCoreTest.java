/*
 * Exercises the SDK's public core API the way a game calls it. setUp seeds the test server with
 * user U1, three friends of U1, one player and one product. Each test then calls fx.core, waits
 * for the asynchronous answer, and compares the recorded callbacks as strings. Two lists hold the
 * shared state: channel, which channelListener fills, and fx.calls, which lineLogin clears so
 * later assertions see only their own calls. tearDown resets the static paid flag on
 * PurchaseActivity so that one test's purchase outcome cannot leak into the next.
 */
package com.linecorp.lgcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PurchaseActivity;
import com.linecorp.lgcore.listener.LGChannelAPIListener;
import com.linecorp.lgcore.login.WelcomeViewActivity;
import com.linecorp.lgcore.model.LGAggregateRequest;
import com.linecorp.lgcore.model.LGGetFriendsRequestModel;
import com.linecorp.lgcore.model.LGInAppBillingModel;
import com.linecorp.lgcore.model.LGProductInfoModel;
import com.linecorp.lgcore.model.LGSendMessageModel;
import com.linecorp.lgcore.model.LGUserDefaultInfoModel;
import com.linecorp.lgcore.model.MergeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;
import jp.quatenex.common.android.billing.google.GoogleConfig;

/**
 * LGCoreAPI as the game calls it, against the game API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LGCoreTest {
	/**
	 * JUnit builds a new test object for each test method, so every test gets its own fixture,
	 * started in setUp and stopped in tearDown.
	 */
	private final LGCoreFixture fx = new LGCoreFixture();
	/**
	 * Each channelListener callback appends exactly one line here, so assertions that print the
	 * whole list also check the order the answers arrived in.
	 */
	private final List<String> channel = new ArrayList<String>();
	private final LGChannelAPIListener channelListener = new LGChannelAPIListener() {
		public void onGetMyFriendsAsyncComplete(int status, String statusMessage, Users users) {
			// Records the status, the message and the size of the returned list, for example
			// "friends 0 total=3,count=2,start=1 2".
			channel.add("friends " + status + " " + statusMessage + " " + users.userList.size());
		}

		public void onGetMyGameFriendsAsyncComplete(int status, String statusMessage, Users users) {
			channel.add("gameFriends " + status + " " + statusMessage + " " + users.userList.size());
		}

		public void onGetMyProfileAsyncComplete(int status, String statusMessage, Profile profile) {
			// Only the status is kept for profiles; no test here asserts on the profile contents.
			channel.add("profile " + status);
		}

		public void onSendMessageAsyncComplete(int status, String statusMessage) {
			channel.add("message " + status + " " + statusMessage);
		}
	};

	@Before
	public void setUp() throws Exception {
		// The fixture must be started before fx.server is used below.
		fx.start();
		// U1 matches the device account set in lineLogin, so the logged-in user is the owner of
		// the friend list seeded next.
		fx.server.lgcore.addUser("U1", "Mina", "http://127.0.0.1/1.png");
		for (String mid : new String[] { "U2", "U3", "U4" }) {
			fx.server.lgcore.addUser(mid, "friend " + mid, "");
			// Gives U1 three friends (U2, U3 and U4), which is the total=3 the paging test
			// expects.
			fx.server.lgcore.addFriends("U1", mid);
		}
		// Only U3 is a player, so the game-friends query reports total=1.
		fx.server.lgcore.addPlayer("U3");
		// Arguments are product id, currency, price and display price, in the order
		// productsInfoComesFromTheServer reads them back.
		fx.server.lgcore.addProduct("gem10", "JPY", "120", "¥120");
	}

	@After
	public void tearDown() {
		// setPaid is static and would otherwise stay true after
		// paidPurchaseIsConfirmedByTheServer.
		PurchaseActivity.setPaid(false);
		fx.stop();
	}

	/**
	 * Logs in as U1 with the account flag on, waits for the single login callback, then clears
	 * fx.calls so the test's own assertions start from an empty list.
	 */
	private void lineLogin() throws Exception {
		LineAuthManager.setDeviceAccount(new Profile("U1", "Mina", "http://127.0.0.1/1.png", ""));
		fx.core.login(true, true);
		fx.waitCalls(1);
		fx.calls.clear();
	}

	private void waitChannel(final int n) throws InterruptedException {
		// Waits on the channel list rather than fx.calls, because channel answers go to
		// channelListener.
		fx.waitUntil(() -> channel.size() >= n);
	}

	@Test
	public void wrongAppIdDoesNotStart() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		// The shipped configuration uses appId "LGWPMT", so "OTHER" fails the precondition; init
		// returns null and no instance is kept.
		assertNull(LGCore.init(game, "OTHER", "SANDBOX", fx));
		assertNull(LGCore.getInstance());
	}

	@Test
	public void productsInfoComesFromTheServer() {
		// One known id and one unknown id are requested, and only gem10 comes back, so the list
		// has size 1.
		List<LGProductInfoModel> products = fx.core.getProductsInfo(Arrays.asList("gem10", "nothing"));

		assertEquals(1, products.size());
		// Concatenates currency, display price and price, so "JPY ¥120 120" checks that each field
		// maps to the value seeded in setUp.
		assertEquals("JPY ¥120 120", products.get(0).currency() + " " + products.get(0).displayPrice() + " "
				+ products.get(0).price());
	}

	@Test
	public void userInfoTellsWhetherTheLoginIsVerified() throws Exception {
		final List<MergeData> got = new ArrayList<MergeData>();
		Callback<MergeData> callback = new Callback<MergeData>() {
			public void call(MergeData p) {
				got.add(p);
			}
		};
		// Requested before login, so the first answer is expected to carry verify=false.
		fx.core.getAggregatedInfo(new LGAggregateRequest().withVerify(), callback);
		lineLogin();
		// Sent after login with the verify token from that login, so the second answer is expected
		// to show verified=true for mid U1.
		fx.core.getUserDefaultInfo(LGUserDefaultInfoModel.create("T1", 1, 20, 1, "@all",
				fx.loginData.verifyToken()), callback);
		fx.waitUntil(() -> got.size() >= 2);

		assertEquals("MergeData{status=0, statusMessage=ok, data={verify=false}}", got.get(0).toString());
		// The actual string doubles as the failure message, which makes a mismatch readable.
		assertTrue(got.get(1).toString(), got.get(1).toString().matches(".*data=\\{.*verified=true.*\\}.*")
				&& got.get(1).toString().contains("mid=U1"));
	}

	/**
	 * Starts the purchase, takes the activity it started for a result, and builds PurchaseActivity
	 * from that intent. It then hands the screen's result code and intent to sendBillingResult
	 * with the same request code, as the game's onActivityResult would.
	 */
	private LGInAppBillingModel buy() {
		// The third argument, "ticket-7", is what the server later records as itemId; "gem10" is
		// the product id.
		LGInAppBillingModel billing = LGInAppBillingModel.create("TX1", "gem10", "ticket-7", "JPY", "120", "r", "q",
				false);
		fx.core.doInAppPurchase(billing);
		IntentForResult store = shadowOf(fx.game).getNextStartedActivityForResult();
		assertEquals(GoogleConfig.requestCodePurchase, store.requestCode);
		PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, store.intent).setup().get();
		fx.core.sendBillingResult(store.requestCode, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		return billing;
	}

	@Test
	public void purchaseIsUnpaidByDefault() throws Exception {
		lineLogin();
		buy();
		fx.waitCalls(1);

		// An unpaid purchase reports result 1, also puts responseCode 1 in the result bundle, and
		// stores nothing on the server.
		assertEquals("[onInAppBillingResult 400 1]", fx.calls.toString());
		assertEquals(1, fx.results.get(0).getInt("responseCode"));
		assertTrue(fx.server.lgcore.purchases.isEmpty());
	}

	@Test
	public void paidPurchaseIsConfirmedByTheServer() throws Exception {
		lineLogin();
		// Set before buy, because PurchaseActivity is built and sets its result inside buy.
		PurchaseActivity.setPaid(true);
		buy();
		fx.waitCalls(1);

		assertEquals("[onInAppBillingResult 400 0]", fx.calls.toString());
		assertEquals("ticket-7", fx.server.lgcore.purchases.get(0).get("itemId").getAsString());
		// The txid handed back to the game must be the same one the server stored for the
		// purchase.
		assertEquals(fx.server.lgcore.purchases.get(0).get("txid").getAsString(), fx.results.get(0).getString("txid"));
	}

	@Test
	public void friendsArePagedUpToTheTotal() throws Exception {
		lineLogin();
		// The output shows create(1, 2) means start=1 and count=2, so this first page returns 2 of
		// the 3 friends.
		fx.core.getMyFriends(LGGetFriendsRequestModel.create(1, 2), channelListener);
		waitChannel(1);
		// Starting at 3 leaves only one of the three friends, so count=1 even though 2 were asked
		// for.
		fx.core.getMyFriends(LGGetFriendsRequestModel.create(3, 2), channelListener);
		waitChannel(2);
		// Only U3 is a player, so this answer holds one user.
		fx.core.getMyGameFriends(LGGetFriendsRequestModel.create(1, 2), channelListener);
		waitChannel(3);

		assertEquals("[friends 0 total=3,count=2,start=1 2, friends 0 total=3,count=1,start=3 1,"
				+ " gameFriends 0 total=1,count=1,start=1 1]", channel.toString());
	}

	@Test
	public void guestGetsNoFriends() throws Exception {
		// The second argument is false here, unlike in lineLogin, which gives a guest login; its
		// single callback is waited for before friends are requested.
		fx.core.login(true, false);
		fx.waitCalls(1);
		fx.core.getMyFriends(LGGetFriendsRequestModel.create(1, 50), channelListener);
		waitChannel(1);

		// startsWith is used because the line also ends with the size of the user list.
		assertTrue(channel.get(0), channel.get(0).startsWith("friends 1 statusCode=2,not logged in"));
	}

	@Test
	public void messageGoesOnlyToFriends() throws Exception {
		lineLogin();
		HashMap<String, String> text = new HashMap<String, String>();
		text.put("text", "come play");
		// One empty map is reused for the three remaining map arguments.
		HashMap<String, String> none = new HashMap<String, String>();
		fx.core.sendMessage(LGSendMessageModel.create(Collections.singletonList("U2"), "invite", text, none, none,
				none), channelListener);
		waitChannel(1);
		// U9 was never seeded as a friend of U1, so this send is rejected with result 1.
		fx.core.sendMessage(LGSendMessageModel.create(Collections.singletonList("U9"), "invite", text, none, none,
				none), channelListener);
		waitChannel(2);

		assertEquals("[message 0 sent, message 1 not a friend: U9]", channel.toString());
		// The server records the logged-in user U1 as the sender.
		assertEquals("U1", fx.server.lgcore.messages.get(0).get("from").getAsString());
	}

	@Test
	public void failedLoginShowsTheWelcomeScreenAgainUnlessRestartIsOff() throws Exception {
		// setUp sets no device account, so this login fails (result 1) and the welcome screen is
		// started again.
		fx.core.login(true, true);
		fx.waitCalls(1);
		Intent again = shadowOf(fx.game).getNextStartedActivity();
		assertEquals(WelcomeViewActivity.class.getName(), again.getComponent().getClassName());

		// With restart off, the same failure is reported again, but no new activity starts.
		LGCore.setRestart(false);
		fx.core.login(true, true);
		fx.waitCalls(2);

		// fx.calls is not cleared between the two logins, so both failures appear.
		assertEquals("[onGameStart 100 1, onGameStart 100 1]", fx.calls.toString());
		assertNull(shadowOf(fx.game).getNextStartedActivity());
	}
}
