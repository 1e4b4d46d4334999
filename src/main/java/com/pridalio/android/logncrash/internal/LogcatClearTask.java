/*
 * Clears the main, radio and events logcat buffers on a background thread. doInBackground calls
 * clearLogcatBuffers, and its Boolean becomes the task result that a caller reads back through
 * get().
 */
package com.pridalio.android.logncrash.internal;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

public final class LogcatClearTask extends AsyncTask
{
    public LogcatClearTask( NeloLogger neloLogger )
    {
    }

    private static Boolean clearLogcatBuffers()
    {
        try {

            // exec only launches each command and does not wait for it. True therefore means all
            // three commands started without an exception, not that the buffers are already empty.
            Runtime.getRuntime().exec("logcat -b main -c");
            Runtime.getRuntime().exec("logcat -b radio -c");
            Runtime.getRuntime().exec("logcat -b events -c");
        } catch (IOException e) {
            Log.e( "LOGNCRASH",
                        "[NeloLog] LogCatClearAsyncTask : logcat clear failed IOException> "
                                    + e.getMessage());
            return Boolean.valueOf( false );

        } catch (Exception e) {
            Log.e( "LOGNCRASH",
                        "[NeloLog] LogCatClearAsyncTask : logcat clear failed Exception> "
                                    + e.getMessage());
            return Boolean.valueOf( false );
        }
        return Boolean.valueOf( true );
    }

    @Override
    protected final Object doInBackground( Object[] params )
    {
        return clearLogcatBuffers();
    }
}
