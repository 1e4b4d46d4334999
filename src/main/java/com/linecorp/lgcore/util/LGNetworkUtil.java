/*
 * Static helpers that report carrier names, whether a network is usable and local IP addresses,
 * and that forward connectivity-change broadcasts to ConnectionListener callbacks. Operator names
 * are looked up once and cached in static fields for the life of the process. The
 * ConnectivityManager is fetched lazily and shared by isNetworkConnected, isWifiConnected and the
 * receivers that registNwChange creates. registNwChange records each receiver in a static map
 * keyed by listener, which unregistNwChange and unregistAllNwChange read to unregister receivers
 * from the Context passed in.
 */
package com.linecorp.lgcore.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.linecorp.game.commons.android.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

public class LGNetworkUtil {
	
	/**
	 * Callback for registNwChange, called on every connectivity broadcast with the computed state,
	 * which is also true while the active network is still connecting.
	 */
	public interface ConnectionListener {
		public void onChangeCurNetworkState(boolean isConnected);
	};

	private static final String TAG = "LGNetworkUtil";
	private static ConnectivityManager connectivityMng = null;
	/**
	 * Receivers keyed by listener, matched with the listener's equals and hashCode; registNwChange
	 * writes to it and both unregister methods read from it.
	 */
	private static HashMap<ConnectionListener,BroadcastReceiver> mapBdReceivers = new HashMap<ConnectionListener,BroadcastReceiver>(); 
	/**
	 * Cached lookups: null means not yet queried, and once set (including the sentinel strings)
	 * these are never refreshed, so a later carrier or SIM change is not seen.
	 */
	private static String sNetworkOperatorName; 
	private static String sSimOperator; 

	
	private LGNetworkUtil() {}
	
	/**
	 * Queries TelephonyManager only on the first call. Without a telephony service the cached
	 * value becomes "NoTelephony", a null carrier name becomes "NoNetworkOp", and an empty name is
	 * cached as it is.
	 */
	public static String getNetworkOperatorName() {
		if(sNetworkOperatorName == null) {
			TelephonyManager tm = (TelephonyManager)LGResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) {
				sNetworkOperatorName = tm.getNetworkOperatorName();
				Log.d(TAG, "sNetworkOperatorName:" + sNetworkOperatorName);
				if(sNetworkOperatorName == null) {
					sNetworkOperatorName = "NoNetworkOp";
				}
			}
			else {
				sNetworkOperatorName = "NoTelephony";
			}
		}
		return sNetworkOperatorName;
	}
	
	/**
	 * Same caching pattern as getNetworkOperatorName, but it stores getSimOperator; the SIM
	 * operator name is only logged, and a null value becomes "NoSimOp".
	 */
	public static String getSimOperator() {
		if(sSimOperator == null) {
			TelephonyManager tm = (TelephonyManager)LGResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) {
				sSimOperator = tm.getSimOperator();
				Log.d(TAG, "SimOperatorName(" + tm.getSimOperator() + "):" + tm.getSimOperatorName());
				if(sSimOperator == null) {
					sSimOperator = "NoSimOp";
				}
			}
			else {
				sSimOperator = "NoTelephony";
			}
		}
		return sSimOperator;
	}
	
	
	/**
	 * The do/while(false) block lets each missing dependency break to the single return with
	 * false. The result is true when the active network is connected, or when it is available and
	 * still connecting; for example, a network with isConnected false, isAvailable true and
	 * isConnectedOrConnecting true returns true.
	 */
	public static boolean isNetworkConnected() {

		boolean connected = false;
		
		do {

			if (connectivityMng == null) {
				Log.d(TAG, "isNetworkConnected> connectivityMng is null. Create!!");
				connectivityMng = (ConnectivityManager) LGResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			}
					
			if (connectivityMng == null) {
				Log.d(TAG, "isNetworkConnected> ConnectivityManager is null");
				break;
			} 
			
			
			final NetworkInfo networkInfo = connectivityMng.getActiveNetworkInfo();
			if (networkInfo == null) {
				Log.d(TAG, "isNetworkConnected> getActiveNetworkInfo is null");
				break;
			}
			
			connected = networkInfo.isConnected();

			Log.d(TAG, "isNetworkConnected> ActiveNetworkInfo: " + networkInfo.toString());
			Log.d(TAG, "isNetworkConnected> ActiveNetworkInfo: connected=" + connected);
			// The mobile and Wi-Fi branches only log and leave connected unchanged; the last
			// branch runs when the network is not connected or is connected on another type, and
			// it changes the result only in the first case.
			if (connected && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// MOBILE_3G
				Log.d(TAG, networkInfo.getTypeName() + " - " + networkInfo.getSubtypeName());
			}
			else if (connected && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// WIFI
				Log.d(TAG, networkInfo.getTypeName());
			}
			else if(networkInfo.isAvailable() 
					&& networkInfo.isConnectedOrConnecting()) {
				// An available network that is still connecting counts as connected
				connected = true;
				Log.d(TAG, "isNetworkConnected> isConnected(false) is changed to " + connected);
			}
			
		} while(false);

		return connected;
	}
	
	// 現在通信可能かどうかのチェック

	public static boolean isWifiConnected() {

		// Unlike isNetworkConnected, this asks for the Wi-Fi network by type rather than for the
		// active one and has no connecting fallback, so a Wi-Fi link that is still connecting
		// returns false.
		boolean connected = false;
		
		do {

			if (connectivityMng == null) {
				Log.d(TAG, "isNetworkConnected> connectivityMng is null. Create!!");
				connectivityMng = (ConnectivityManager) LGResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			}
					
			if (connectivityMng == null) {
				break;
			} 
			
			NetworkInfo localNetworkInfo = connectivityMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(localNetworkInfo == null) {
				break;
			}
			
			connected = localNetworkInfo.isConnected();
			
		} while(false);

		return connected;
	}
	
	/**
	 * Every non-loopback address of every interface overwrites ip, so the last one enumerated wins
	 * and may be IPv6; "N/A" is returned when none is found or when enumeration throws
	 * SocketException.
	 */
	public static String getLocalIpAddress() {
		String ip = "N/A";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
		    while (en.hasMoreElements()) {
		        NetworkInterface intf = en.nextElement();
		        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
		        while (enumIpAddr.hasMoreElements()) {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            if (!inetAddress.isLoopbackAddress()) {
		                ip = inetAddress.getHostAddress().toString();
		            }
		        }
		    }
		} catch (SocketException ex) {
			Log.e(TAG, "getLocalIpAddress Exception:" + ex.toString());
		}
		Log.i(TAG, "getLocalIp :: " + ip);
		
		return ip;
	}
	
	/**
	 * Same walk as getLocalIpAddress but keeps only IPv4 addresses and logs each candidate; the
	 * last one enumerated is returned.
	 */
	public static String getLocal4IpAddress() {
		String ip = "N/A";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
		    while (en.hasMoreElements()) {
		        NetworkInterface intf = en.nextElement();
		        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
		        while (enumIpAddr.hasMoreElements()) {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
		                ip = inetAddress.getHostAddress().toString();
		                Log.i(TAG, "selected ip :: " + inetAddress.toString());
		            }
		        }
		    }
		} catch (SocketException ex) {
			Log.e(TAG, "getLocalIpAddress Exception:" + ex.toString());
		}
		Log.i(TAG, "getLocalIp :: " + ip);
		
		return ip;
	}
	
	/**
	 * Tries each stored receiver on the given context; a failure, such as a receiver not
	 * registered there, is logged and the loop moves on to the next receiver.
	 */
	public static void unregistAllNwChange(Context context) {
		Iterator<BroadcastReceiver> iter = mapBdReceivers.values().iterator();
		while(iter.hasNext()) {
			BroadcastReceiver reciever = iter.next();
			try {
				context.unregisterReceiver(reciever);
			} catch(Exception e) {
				Log.e(TAG, "unregisterAll().");
			}
		}
	}

	/**
	 * Unregisters only the receiver currently mapped to this listener; an unknown listener is just
	 * logged as an error.
	 */
	public static void unregistNwChange(Context context, ConnectionListener listener) {

		BroadcastReceiver reciever = mapBdReceivers.get(listener);
		Log.d(TAG, "unregistNwChange. receiver:" + reciever);
		if(reciever != null) {
			try {
				context.unregisterReceiver(reciever);
				Log.d(TAG, "unregistNwChange: listener unregist.");
			} catch(Exception e) {
				Log.e(TAG, "unregistNwChange().");
			}
		}
		else {
			Log.e(TAG, "unregistNwChange: listener not regist.");
		}
	}
	
	/**
	 * connectivityMng is created on the first broadcast if isNetworkConnected or isWifiConnected
	 * has not set it yet. Registering the same listener again replaces the stored receiver, and
	 * only the newest one is reachable by unregistNwChange.
	 */
	public static void registNwChange(Context context, final ConnectionListener listener) {

		Log.d(TAG, "registNwChange: listener regist. start!");
		// Each broadcast recomputes the state from the active network instead of reading the
		// intent's extras.
		BroadcastReceiver connectivityActionReceiver = new BroadcastReceiver()
	    {
	           public void onReceive(Context c, Intent intent)
	           {
		        	   if (connectivityMng == null) {
		        		   connectivityMng = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		        	   }
		        	   NetworkInfo ni = connectivityMng.getActiveNetworkInfo();
		        	   if(ni == null) {
		        		   listener.onChangeCurNetworkState(false);
		        	   }
		        	   else {
		        		   boolean isConnected = ni.isConnected();
		        		   // Same connecting rule as isNetworkConnected, so the listener and a
		        		   // direct call agree for the same NetworkInfo.
		        		   if(!isConnected && ni.isAvailable() 
		        		   		&& ni.isConnectedOrConnecting()) {
		        			   // An available network that is still connecting counts as connected
		        			   isConnected = true;
		        			   Log.d(TAG, "registNwChange> isConnected(false) is changed to " + isConnected);
		        		   }		        		   
		        		   listener.onChangeCurNetworkState(isConnected);
		        	   }
	           }
	    };
	    
	    Log.d(TAG, "registNwChange: listener regist. connectivityActionReceiver:" + connectivityActionReceiver);
	    context.registerReceiver(connectivityActionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	    // Stored only after registerReceiver returns, so a registration that throws leaves the map
	    // unchanged.
	    mapBdReceivers.put(listener, connectivityActionReceiver);
	    
	    Log.d(TAG, "registNwChange: listener regist. end");
	}
}
