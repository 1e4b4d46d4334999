package com.pridalio.android.logncrash.internal;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Dumps one logcat buffer ("main", "radio" or "events") off the calling thread; the result is the
 * dump text, or "-" when logcat cannot be run.
 */
@SuppressWarnings("rawtypes")
final class LogcatTask extends AsyncTask {

    LogcatTask(NeloHttpTransport transport) {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            // params[0] names the buffer for -b. With -d, logcat dumps the buffer and exits, so
            // the read loop below ends.
            Process process = Runtime.getRuntime().exec(
                    new String[] { "logcat", "-b", (String) params[0], "-d" });
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int count;
            // Reading to the end before waitFor keeps logcat from blocking on a full output pipe.
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            in.close();
            process.waitFor();
            // Decoded only after the whole dump is read, so a UTF-8 character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("LOGNCRASH", "[LogcatTask] logcat failed : " + e.getMessage());
            // Any failure, a bad params[0] included, gives "-" rather than an exception.
            return "-";
        }
    }
}
