/*
 * Keeps a mobile 3G link busy by running ping commands against a configured server from a
 * background thread for up to one minute. init must supply the address and a Context before start;
 * start checks the network type through LgsdkNetwork, and stop only clears the flag that the
 * thread checks between pings.
 */
package com.linecorp.game.network.android.optimizer;

import android.content.Context;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;

public enum LgsdkNetOptimizer {
	INSTANCE;
	private final static String TAG = LGEnsure.assertNotNull(LgsdkNetOptimizer.class.getName());

	private String serverAddress;
	private Context context;
	private final long delayTime = 1000;
	private final long duringTime = 60000;
	private volatile boolean isStarted = false;
	private long startTime = -1;


	public String getServerAddress() {
		return serverAddress;
	}

	public void init(String serverAddress, Context context) {
		this.serverAddress = serverAddress;
		this.context = context;
	}

	public boolean start() {
		if(isStarted) stop();

		Context c = context;
		// Returns false without starting when init has not given both values or the active network
		// is not 3G.
		if(serverAddress == null || c == null || ! isThisNetwork3g(c)) return false;

		startTime = System.currentTimeMillis();
		isStarted = true;
		PingThread thread = new PingThread();
		thread.start();
		return true;
	}

	public void stop() {
		Log.d("WarmUp3G", "Stop warmup");
		isStarted = false;
		startTime = -1;
	}

	private boolean isThisNetwork3g(Context context) {
		return NetworkStatus.NETWORK_TYPE_3G == LgsdkNetwork.getStauts(context);
	}

	/**
	 * Pinging with fixable cycle to the servers
	 */
	private class PingThread extends Thread {
		private boolean ping(String dst, String option) {
			String pingCommand = "ping "+ option + " " + dst;
			boolean result = true;
			try
			{
				// The result is false only if exec or waitFor throws; a ping that runs but gets no
				// reply still counts as true.
				Process p = Runtime.getRuntime().exec(pingCommand);
				p.waitFor();
				p.destroy();
			}

			catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		public void run() {
			String server = serverAddress;
			if(server == null) {
				Log.e(TAG, "server address null, cannot run");
				return;
			}
			// Three pings first, then one per second: with delayTime 1000 and duringTime 60000
			// that is at most about 60 more pings unless stop is called.
			ping(server, "-c 3 -s 256");
			while(true) {
				// 1分間実行する。stopを呼えば実行を中断します。
				if(System.currentTimeMillis() - startTime > duringTime || isStarted == false) break;

				ping(server, "-c 1 -s 256");
				try {
					sleep(delayTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Log.d("WarmUp3G", "During warmup");
			}
		}
	};
}
