/*
 * Sets Robolectric's active network to a chosen type and subtype, then checks how LgsdkNetwork
 * classifies it and whether LgsdkNetOptimizer agrees to start. A negative type passed to connect
 * clears the active network, giving the no-network case. tearDown stops the singleton optimizer
 * after each test so that a started instance does not carry into the next test.
 */
package com.linecorp.game.network.android.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LgsdkNetworkTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * A negative type means no active network. Any other type builds a connected NetworkInfo with
   * that type and subtype.
   */
  private void connect(int type, int subtype) {
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
        type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            type, subtype, true, NetworkInfo.State.CONNECTED));
  }

  @After
  public void tearDown() {
    LgsdkNetOptimizer.INSTANCE.stop();
  }

  @Test
  public void classifiesTheActiveNetwork() {
    connect(ConnectivityManager.TYPE_WIFI, 0);
    assertEquals(NetworkStatus.NETWORK_TYPE_WIFI, LgsdkNetwork.getStauts(app));
    // UMTS as the mobile subtype is classified as 3G.
    connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
    assertEquals(NetworkStatus.NETWORK_TYPE_3G, LgsdkNetwork.getStauts(app));
    // NR falls to UNKNOWN, the same result as having no network at all.
    connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
    assertEquals(NetworkStatus.NETWORK_TYPE_UNKNOWN, LgsdkNetwork.getStauts(app));
    connect(-1, 0);
    assertEquals(NetworkStatus.NETWORK_TYPE_UNKNOWN, LgsdkNetwork.getStauts(app));
  }

  @Test
  public void warmUpStartsOnlyOn3g() {
    LgsdkNetOptimizer.INSTANCE.init("127.0.0.1", app);
    connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
    // Of these two mobile subtypes, LTE is refused and HSPA, counted as 3G, starts. init must come
    // first so that start has a host and a context.
    assertFalse(LgsdkNetOptimizer.INSTANCE.start());
    connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
    assertTrue(LgsdkNetOptimizer.INSTANCE.start());
  }
}
