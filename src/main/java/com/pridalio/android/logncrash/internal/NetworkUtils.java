package com.pridalio.android.logncrash.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device address and network type for the log header. Neither method throws: a failure gives an
 * empty host or the type "NONE".
 */
final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The first non-loopback IPv4 address of the device, or "" when there is none or when
     * ToastLog.enableHost(false) turned the host off.
     */
    static String getHost(Context context) {
        // Checked before any lookup, so turning the host off also skips enumerating the
        // interfaces.
        if (!LogOutput.enabled) {
            return "";
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interface; the result is
            // then "".
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped. The first match in interface order
                    // wins, so the address may change as interfaces come and go.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A socket or security failure is only logged; the caller still gets "".
            Log.w("LOGNCRASH", "[NetworkUtils] getHost failed : " + e);
        }
        return "";
    }

    /**
     * "WIFI", "MOBILE", the name of another connected network type, or "NONE".
     */
    @SuppressWarnings("deprecation")
    static String getNetworkType(Context context) {
        try {
            // A null context fails here and is caught, so the result is "NONE".
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is still connecting also counts as "NONE".
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";
                case ConnectivityManager.TYPE_MOBILE:
                    return "MOBILE";
                default:
                    // Other types, e.g. ethernet, report the type name the system gives.
                    return info.getTypeName();
            }
        } catch (Exception e) {
            Log.w("LOGNCRASH", "[NetworkUtils] getNetworkType failed : " + e);
            return "NONE";
        }
    }
}
