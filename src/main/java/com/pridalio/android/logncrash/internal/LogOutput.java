package com.pridalio.android.logncrash.internal;

/**
 * Whether the device's host address goes out with each log (ToastLog.enableHost).
 */
final class LogOutput {
    /**
     * Read by NetworkUtils.getHost on every call; false makes the host "".
     */
    static boolean enabled = true;

    private LogOutput() {
    }
}
