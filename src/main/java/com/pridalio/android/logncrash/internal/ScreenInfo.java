package com.pridalio.android.logncrash.internal;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display size and density for the crash dump, e.g. "1080 x 1920, density 2.0 (320 dpi)".
 */
final class ScreenInfo {

    private ScreenInfo() {
    }

    static String getDisplayInfo(Context context) {
        if (context == null) {
            return "No information";
        }
        // Width and height follow the current orientation, so a rotated screen reports them
        // swapped.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + " x " + dm.heightPixels + ", density " + dm.density
                + " (" + dm.densityDpi + " dpi)";
    }
}
