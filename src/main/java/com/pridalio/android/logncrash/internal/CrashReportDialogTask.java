/*
 * Runs crash-dialog work off the main thread: it passes the single Throwable it was given to
 * CrashHandler.notifyDialog, then always calls crashReportRemove.
 */
package com.pridalio.android.logncrash.internal;

import android.os.AsyncTask;
import android.util.Log;

@SuppressWarnings("rawtypes")
public final class CrashReportDialogTask extends AsyncTask {

	private CrashHandler crashHandler;

	public CrashReportDialogTask(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	protected final Object doInBackground(Object... objects) {
		Throwable[] ttArr;

		ttArr = (Throwable[]) objects;
		// Exactly one Throwable is expected; zero or several are logged and skipped without
		// notifying.
		if (ttArr == null || ttArr.length != 1) {
			Log.e(CrashHandler.TAG,
					"[CrashReportDialogAsyncTask] doInBackground : errors is null or length is not 1");
		} else {
			Log.e(CrashHandler.TAG, "[notifyDialog] notifyDialog doInBackground!!");
			crashHandler.notifyDialog(ttArr[0]);
		}
		// This runs on both branches, so the pending report is removed even when no dialog was
		// notified.
		crashHandler.crashReportRemove();

		return null;
	}
}
