/*
 * Wraps android.util.Log so that each call first checks the debug level from HSPConfiguration,
 * read anew on every call. A message is dropped when that level does not allow its priority.
 */
package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPConfiguration;

/**
 * Logcat output of the platform SDK, filtered by the configured debug level: HIGH writes all,
 * MIDDLE debug and above, LOW warnings and errors, NONE nothing.
 */
public final class Log {

    private Log() {
    }

    private static boolean isLoggable(int priority) {
        String level = HSPConfiguration.getInstance(null).getDebugLevel();
        if ("HIGH".equalsIgnoreCase(level)) {
            return true;
        } else if ("MIDDLE".equalsIgnoreCase(level)) {
            // Android priorities rise from VERBOSE to ERROR, so under MIDDLE only VERBOSE is
            // dropped: INFO passes because 4 >= 3.
            return priority >= android.util.Log.DEBUG;
        } else if ("LOW".equalsIgnoreCase(level)) {
            return priority >= android.util.Log.WARN;
        }
        // An unknown or null level matches no branch and silences all output.
        return false;
    }

    public static void v(String tag, String msg) {
        println(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(android.util.Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The stack trace is appended after a newline so the message and the trace go out as one
        // entry.
        println(android.util.Log.ERROR, tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

    private static void println(int priority, String tag, String msg) {
        if (isLoggable(priority)) {
            android.util.Log.println(priority, tag, msg);
        }
    }
}
