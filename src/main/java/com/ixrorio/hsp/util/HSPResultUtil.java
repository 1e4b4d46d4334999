package com.ixrorio.hsp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

/**
 * Shows platform results to the user. May be called from any thread.
 */
public final class HSPResultUtil {

    private HSPResultUtil() {
    }

    /**
     * An alert with the result over the current activity; the listener gets its OK button.
     */
    public static void showErrorAlertDialog(final HSPResult result, final DialogInterface.OnClickListener listener) {
        // Posted so that dialogs are built on the UI thread whatever thread reports the result.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ResourceUtil.getActivity();
                // Showing on a missing or finishing activity would fail with a bad window token.
                // The alert is then dropped without calling the listener.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(ResourceUtil.getString("hsp.common.alert.title"))
                        .setMessage(result.toString())
                        .setCancelable(false)
                        .setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), listener)
                        .show();
            }
        });
    }
}
