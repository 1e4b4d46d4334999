package com.pridalio.android.logncrash;

/**
 * Send mode of the public API; ToastLog maps it to and from the logger's NeloSendMode.
 */
public enum SendMode {
    /**
     * ToastLog maps each constant to a NeloSendMode, so a new constant needs a mapping there too.
     */
    ALL,
    ONLY_WIFI_WITH_FILE_SAVE,
    ONLY_WIFI_WITHOUT_FILE_SAVE
}
