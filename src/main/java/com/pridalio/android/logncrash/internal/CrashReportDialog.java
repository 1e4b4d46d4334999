/*
 * Activity started by CrashHandler in DIALOG crash mode to ask the user whether to send a crash
 * report. It reads BrokenInfo from the intent, builds an AlertDialog from its icon, title and
 * text, and on OK hands the report to NeloLogger. OK, Cancel, back and a missing extra all finish
 * the activity. onDestroy then calls CrashHandler.dialogClosed, so the crashed thread waiting in
 * notifyDialog can go on.
 */
package com.pridalio.android.logncrash.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks the user whether to send the report of an uncaught exception (DIALOG crash mode). The
 * BrokenInfo extra carries the throwable and the dialog's icon, title and text; a resource id of
 * 0 or less uses the built-in text.
 */
public class CrashReportDialog extends Activity {

    static final String EXTRA_BROKEN_INFO = "brokenInfo";

    private BrokenInfo brokenInfo = null;
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brokenInfo = getIntent().getParcelableExtra(EXTRA_BROKEN_INFO);
        // Finishing without an extra still reaches onDestroy, which releases the waiting crash
        // handler.
        if (brokenInfo == null) {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A resource id of 0 or less means unset: no icon is shown, and the built-in title and
        // text are used.
        if (brokenInfo.getResDialogIcon() > 0) {
            builder.setIcon(brokenInfo.getResDialogIcon());
        }
        if (brokenInfo.getResDialogTitle() > 0) {
            builder.setTitle(brokenInfo.getResDialogTitle());
        } else {
            builder.setTitle("Application error");
        }
        if (brokenInfo.getResDialogText() > 0) {
            builder.setMessage(brokenInfo.getResDialogText());
        } else {
            builder.setMessage("The application stopped unexpectedly. Send a crash report?");
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The report is queued before finish. The crashed thread only continues once
                // onDestroy counts its latch down.
                NeloLogger.sendCrashReport(brokenInfo, null,
                        String.valueOf(brokenInfo.getThrowable()), null, null);
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // This runs on every destroy, after the dialog is dismissed, so notifyDialog stops waiting
        // before its five-minute limit.
        CrashHandler.dialogClosed();
        super.onDestroy();
    }
}
