/*
 * Reads the app's label and opens URIs in the viewer the system chooses.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * App-level helpers.
 */
public final class AppUtil {

    private AppUtil() {
    }

    public static String getDefaultAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens the URI in the app the system picks for it.
     */
    public static void launchDefaultViewer(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The stored context is not an activity, so starting an activity from it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResourceUtil.getContext().startActivity(intent);
    }
}
