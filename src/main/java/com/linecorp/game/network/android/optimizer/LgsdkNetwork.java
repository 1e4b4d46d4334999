/*
 * Classifies the device's active connection as Wi-Fi, a mobile generation from 2G to 4G, or
 * unknown. getStauts reads the active network from ConnectivityManager and, for mobile networks,
 * hands the radio subtype to getNetworkClass for the mapping.
 */
package com.linecorp.game.network.android.optimizer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.linecorp.game.commons.android.Log;

public class LgsdkNetwork {
	public static NetworkStatus getStauts(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service yields UNKNOWN rather than an exception.
		if (cm == null) {
			Log.d("Network", "network manager null");
			return NetworkStatus.NETWORK_TYPE_UNKNOWN;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();

		// No active network, or a type other than mobile or Wi-Fi such as Ethernet, falls through
		// to UNKNOWN.
		if (info != null){
			switch(info.getType()){
				case ConnectivityManager.TYPE_MOBILE:
					int subType = info.getSubtype();
					return getNetworkClass(subType);
				case ConnectivityManager.TYPE_WIFI:
					Log.d("Network", "WIFI");
					return NetworkStatus.NETWORK_TYPE_WIFI;
				default:
					Log.d("Network", "NETWORK_TYPE_UNKNOWN - 1");
			}
		}
		Log.d("Network", "NETWORK_TYPE_UNKNOWN - 2");

		return NetworkStatus.NETWORK_TYPE_UNKNOWN;
	}

	/**
	 * Groups TelephonyManager subtypes by generation; for example HSDPA and HSPAP both map to 3G,
	 * and LTE maps to 4G.
	 */
	private static NetworkStatus getNetworkClass(int networkType){
		switch(networkType){
			case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
			case TelephonyManager.NETWORK_TYPE_IDEN: // 2G
				Log.d("Network", "NETWORK_TYPE_2G");
				return NetworkStatus.NETWORK_TYPE_2G;
			case TelephonyManager.NETWORK_TYPE_GPRS: // 2,5G
			case TelephonyManager.NETWORK_TYPE_EDGE: // 2,5G
			case TelephonyManager.NETWORK_TYPE_1xRTT: // 2,5G
				Log.d("Network", "NETWORK_TYPE_2_5G");
				return NetworkStatus.NETWORK_TYPE_2_5G;

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
			case TelephonyManager.NETWORK_TYPE_EVDO_A://3G
			case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G
			case TelephonyManager.NETWORK_TYPE_HSUPA://3G
			case TelephonyManager.NETWORK_TYPE_HSPA://3G
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
			case TelephonyManager.NETWORK_TYPE_EHRPD: // 3G
			case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G
				Log.d("Network", "NETWORK_TYPE_3G");
				return NetworkStatus.NETWORK_TYPE_3G;

			case TelephonyManager.NETWORK_TYPE_LTE: // 4G
				Log.d("Network", "NETWORK_TYPE_4G");
				return NetworkStatus.NETWORK_TYPE_4G;
			// Any subtype not listed here reports UNKNOWN, so such networks never count as 3G for
			// LgsdkNetOptimizer.
			default:
				Log.d("Network", "NETWORK_TYPE_UNKNOWN");
				return NetworkStatus.NETWORK_TYPE_UNKNOWN;
		}
	}
}
