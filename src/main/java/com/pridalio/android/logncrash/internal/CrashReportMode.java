package com.pridalio.android.logncrash.internal;

/**
 * How CrashHandler reports an uncaught exception: SLIENT sends it at once, DIALOG asks the user
 * first through CrashReportDialog.
 */
public enum CrashReportMode {
    /**
     * The default in Nelo2Defaults.getMode, so crashes go out without asking the user.
     */
    SLIENT,
    DIALOG
}
