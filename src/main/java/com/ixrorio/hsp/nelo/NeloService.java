/*
 * Lazily created singleton whose reporting method no longer sends anything and only writes a debug
 * log line. The constructor takes a context but does no work with it.
 */
package com.ixrorio.hsp.nelo;

import android.content.Context;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NeloService {

    private static final String TAG = "NeloService";

    private static NeloService sInstance;

    private static boolean initialized = false;

    private static Map<String, String> sendDataMap = new HashMap<String, String>();

    /**
     * 생성자.
     */
    private NeloService(Context appContext) throws Exception {

    }

    /**
     * Nelo 객체를 획득한다.
     *
     * @return Nelo 객체
     */
    public synchronized static NeloService getInstance(Context context) {
        // Only the first call creates the instance, and later calls return that same object
        // whatever context they pass.
        if (sInstance == null) {
            try {
                sInstance = new NeloService(context.getApplicationContext());
            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
            }
        }
        Log.d(TAG, sInstance.toString());
        return sInstance;
    }

    /**
     * 더 이상 지원되지 않으며 보고하지 않고 로그만 남긴다.
     */
    public void reportNeloLog(HSPBip.HSPNeloLogLevel neloLogLevel, String stabilityCode, String message, String errorCode, String location) {
        // Every argument is ignored, so callers get no feedback beyond this log line.
        Log.d(TAG, "reportNeloLog is not supported anymore. (equal and over 2.77.1)");
    }
}
