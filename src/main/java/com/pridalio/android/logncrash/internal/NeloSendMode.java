package com.pridalio.android.logncrash.internal;

/**
 * The logger's send mode; it is kept and reported back as set.
 */
public enum NeloSendMode {
    /**
     * The default in Nelo2Defaults.getSendMode.
     */
    ALL,
    ONLY_WIFI_WITH_FILE_SAVE,
    ONLY_WIFI_WITHOUT_FILE_SAVE
}
