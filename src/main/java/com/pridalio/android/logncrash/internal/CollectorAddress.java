package com.pridalio.android.logncrash.internal;

/**
 * The collector URL and port as parsed by ToastLog.
 */
public class CollectorAddress {
    public String address;
    /**
     * address is null and port is 0 until ToastLog sets them.
     */
    public int port;

    public CollectorAddress() {
    }
}
