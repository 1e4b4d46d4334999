package jp.quatenex.common.android.notice.commons;

import android.os.AsyncTask;

/**
 * Base of the SDK's background tasks: the platform AsyncTask, work in doInBackground and the
 * result delivered on the main thread.
 */
public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
