/*
 * Calls ReservationAPIImpl.reservePurchaseByJson against a ReservationServer that is created for
 * each test and stopped after it, and checks both the returned ReservationResult and what the
 * server stored. purchase fixes app, user, price and currency, so productId is the only field a
 * test varies.
 */
package jp.quatenex.common.android.billing.api.request;

import static org.junit.Assert.assertEquals;

import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.stub.ReservationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ReservationAPIImplTest {
	private ReservationServer server;

	@Before
	public void setUp() throws Exception {
		server = new ReservationServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static PurchaseInfo purchase(String productId) {
		PurchaseInfo info = new PurchaseInfo();
		info.appId = "testapp";
		info.userId = "u1";
		info.productId = productId;
		info.price = "120";
		info.currency = "JPY";
		return info;
	}

	@Test
	public void reservePurchaseReturnsOrder() throws Exception {
		// The first reservation on a new server gets order id ORD000001, and the result's extras
		// echo back the productId.
		ReservationResult r = new ReservationAPIImpl().reservePurchaseByJson(server.getReserveUrl(), purchase("gem100"));

		assertEquals(0, r.status);
		assertEquals("ORD000001", r.nhnOrderId);
		assertEquals("gem100", r.extras.get("productId"));
		assertEquals("u1", server.reservations.get("ORD000001").getString("userId"));
	}

	@Test
	public void refusedAndBrokenAnswers() throws Exception {
		// The server's refusal is passed on; a body that is not JSON gives 92.
		ReservationResult refused = new ReservationAPIImpl().reservePurchaseByJson(server.getReserveUrl(), purchase(null));
		ReservationResult notJson = new ReservationAPIImpl().reservePurchaseByJson(server.getBaseUrl() + "/nowhere", purchase("gem100"));

		// A null productId is refused with status 1 and the server's errorCode.
		assertEquals(1, refused.status);
		assertEquals("INVALID_PARAMETER", refused.errorCode);
		// A refused reservation leaves nhnOrderId as an empty string, not null.
		assertEquals("", refused.nhnOrderId);
		assertEquals(92, notJson.status);
		assertEquals("JSONException", notJson.message);
		// Neither the refused call nor the broken one leaves a stored reservation.
		assertEquals(0, server.reservations.size());
	}
}
