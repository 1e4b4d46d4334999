package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the UI thread from any thread.
 */
public final class UiThreadUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private UiThreadUtil() {
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even when already on the UI thread, so the runnable runs later and never
        // inline.
        sHandler.post(runnable);
    }
}
