package com.ixrorio.hsp.debug;

import com.ixrorio.hsp.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures how long named steps take, for the debug log. An end without a start is ignored.
 */
public final class ProfilingManager {
    private static final String TAG = "ProfilingManager";

    private static final Map<String, Long> sStartTimes = new ConcurrentHashMap<String, Long>();

    private ProfilingManager() {
    }

    public static void startTimeMeasure(String name) {
        // Starting a name again restarts it; there is one measure per name at a time.
        sStartTimes.put(name, System.currentTimeMillis());
    }

    public static void endTimeMeasure(String name) {
        // The start is removed on end, so a second end for the same start logs nothing.
        Long start = sStartTimes.remove(name);
        if (start != null) {
            Log.d(TAG, name + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
