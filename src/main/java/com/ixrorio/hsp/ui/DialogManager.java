/*
 * Each show call adds an indeterminate ProgressDialog with no title or message to a list.
 * closeAllProgressDialog dismisses every listed dialog and empties the list. Both post to the UI
 * thread, so the list is only touched there, and a close queued after a show also closes that
 * show's dialog.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress dialogs over the current activity. May be called from any thread.
 */
public final class DialogManager {

    private static final List<ProgressDialog> sProgressDialogs = new ArrayList<ProgressDialog>();

    private DialogManager() {
    }

    public static void showProgressDialog(final boolean cancelable) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ResourceUtil.getActivity();
                // With no activity, or a finishing one, the request is dropped and no dialog is
                // shown.
                if (activity != null && !activity.isFinishing()) {
                    sProgressDialogs.add(ProgressDialog.show(activity, null, null, true, cancelable));
                }
            }
        });
    }

    public static void closeAllProgressDialog() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ProgressDialog dialog : sProgressDialogs) {
                    dialog.dismiss();
                }
                sProgressDialogs.clear();
            }
        });
    }
}
