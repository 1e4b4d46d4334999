package com.linecorp.game.network.android.optimizer;

/**
 * Kind of the active network connection.
 */
public enum NetworkStatus {
	/**
	 * The constants' order fixes their ordinals, so new kinds go at the end to keep the existing
	 * ordinals.
	 */
	NETWORK_TYPE_UNKNOWN,
	NETWORK_TYPE_WIFI,
	NETWORK_TYPE_2G,
	NETWORK_TYPE_2_5G,
	NETWORK_TYPE_3G,
	NETWORK_TYPE_4G
}
