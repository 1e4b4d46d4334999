package com.pridalio.android.logncrash.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Default uncaught-exception handler of the process. It keeps the handler it replaced and hands
 * every crash on to it after reporting: at once in SLIENT mode, or in DIALOG mode after the user
 * answered CrashReportDialog. The mode is NeloLogger's when the crash comes, the one set last.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

    static final String TAG = "LOGNCRASH";

    /** The activity created last, written by DeviceInfo. */
    Activity currentActivity = null;

    private static CountDownLatch dialogClosed = null;

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final Application application;
    private final boolean debug;
    private boolean installed = false;
    private Thread crashedThread = null;
    private Throwable crashedThrowable = null;

    /**
     * Installs itself as the default handler and registers DeviceInfo for the activity lifecycle.
     */
    CrashHandler(NeloHttpTransport transport, Application application, CrashReportMode mode,
                 boolean debug) {
        this.application = application;
        this.debug = debug;
        // The old handler is read before this one is installed, so a crash is handed on to it
        // rather than back here.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.installed = true;
        if (application != null) {
            // DeviceInfo gets this handler so that it can write currentActivity.
            application.registerActivityLifecycleCallbacks(new DeviceInfo(this));
        }
        debugLog("[CrashHandler] installed, mode : " + mode);
    }

    boolean isInstalled() {
        return installed;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Kept for crashReportRemove, which hands the crash on later, also on the dialog path.
        crashedThread = thread;
        crashedThrowable = throwable;
        Log.e(TAG, "[CrashHandler] uncaughtException : " + throwable);
        // The mode is read at crash time, so a mode set after installation still applies.
        if (NeloLogger.getCrashMode() == CrashReportMode.DIALOG) {
            // doInBackground casts its arguments to Throwable[], so the array is passed as is.
            new CrashReportDialogTask(this).execute(new Throwable[] { throwable });
        } else {
            // The log is queued first; crashReportRemove then blocks this thread while it is sent,
            // and only then hands the crash on.
            NeloLogger.logFatalException(throwable, null, String.valueOf(throwable));
            crashReportRemove();
        }
    }

    /**
     * Shows CrashReportDialog for the throwable and waits until the user has answered it.
     */
    void notifyDialog(Throwable throwable) {
        Nelo2Configuration config = NeloLogger.getConfig();
        BrokenInfo brokenInfo = new BrokenInfo();
        brokenInfo.setThrowable(throwable);
        brokenInfo.setResDialogIcon(config.getDialogIcon());
        brokenInfo.setResDialogTitle(config.getDialogTitle());
        brokenInfo.setResDialogText(config.getDialogText());
        brokenInfo.setCrashReportMode(NeloLogger.getCrashMode());
        brokenInfo.setNeloSendMode(NeloLogger.getLogScope());
        brokenInfo.setNeloEnable(NeloLogger.isSendEnabled());
        brokenInfo.setNeloDebug(debug);
        brokenInfo.setSendInitLog(NeloLogger.isSessionLogEnabled());
        brokenInfo.setMaxFileSize(NeloLogger.getMaxLogSize());

        Intent intent = new Intent(application, CrashReportDialog.class);
        intent.putExtra(CrashReportDialog.EXTRA_BROKEN_INFO, brokenInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A new latch is made for each dialog; dialogClosed releases the one belonging to the
        // dialog shown last.
        CountDownLatch closed = new CountDownLatch(1);
        dialogClosed = closed;
        application.startActivity(intent);
        try {
            // Returns after five minutes even without an answer, and the crash then goes on.
            closed.await(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Log.e(TAG, "[CrashHandler] notifyDialog interrupted");
        }
    }

    /** Called by CrashReportDialog when it goes away, whatever the answer was. */
    static void dialogClosed() {
        // Read once into a local, so a latch set meanwhile does not change which one is counted
        // down.
        CountDownLatch closed = dialogClosed;
        if (closed != null) {
            closed.countDown();
        }
    }

    /**
     * Ends the crash: gives the send thread time to post what is queued (it looks every 500 ms),
     * then hands the crash on to the handler this one replaced.
     */
    void crashReportRemove() {
        LogSender sender = NeloLogger.getSender();
        // Polls in 100 ms steps while logs are queued, for at most 5000 ms, then waits a fixed
        // 1000 ms more: about 6 s at most.
        for (int waited = 0; sender != null && sender.storedSize() > 0 && waited < 5000; waited += 100) {
            SystemClock.sleep(100);
        }
        SystemClock.sleep(1000);
        debugLog("[CrashHandler] crashReportRemove : hand on to " + previousHandler);
        if (previousHandler != null) {
            previousHandler.uncaughtException(crashedThread, crashedThrowable);
        }
    }

    void debugLog(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    String getActivityInfo(Activity activity) {
        // For example "com.example.MainActivity@1b2c3d", with the identity hash in hex.
        return activity == null ? "null" : activity.getClass().getName() + "@"
                + Integer.toHexString(System.identityHashCode(activity));
    }
}
