/*
 * Registers a listener for connectivity changes, sends one connectivity broadcast while it is
 * registered and one after it is removed, and expects exactly one report of a connected state.
 */
package com.linecorp.lgcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LGNetworkUtilTest {
	@Test
	public void connectivityChangesReachTheListenerUntilUnregistered() {
		Context context = RuntimeEnvironment.getApplication();
		// The resource context is set before isNetworkConnected, which takes no context argument.
		LGResourceUtil.setContext(context);
		final List<Boolean> states = new ArrayList<Boolean>();
		LGNetworkUtil.ConnectionListener listener = new LGNetworkUtil.ConnectionListener() {
			public void onChangeCurNetworkState(boolean isConnected) {
				states.add(isConnected);
			}
		};
		assertTrue(LGNetworkUtil.isNetworkConnected());
		LGNetworkUtil.registNwChange(context, listener);

		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to the registered receiver, adding one
		// entry.
		shadowOf(Looper.getMainLooper()).idle();
		LGNetworkUtil.unregistNwChange(context, listener);
		// This broadcast comes after unregistering, so the list must stay at one entry.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[true]", states.toString());
	}
}
