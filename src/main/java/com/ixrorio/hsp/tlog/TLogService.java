package com.ixrorio.hsp.tlog;

import android.app.Application;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.util.Log;
import com.pridalio.android.logncrash.ToastLog;

/**
 * Sends the platform's log lines to the log collector through ToastLog. The collector address and
 * project come from the launching data ("tlogCollector", "tlogPort", "tlogAppKey"); ToastLog is
 * started with them on first use.
 */
public final class TLogService {
    private static final String TAG = "TLogService";

    private static TLogService sInstance = null;

    private final Context mContext;
    private boolean mInitialized = false;

    private TLogService(Context context) {
        // Keeps the application context so no activity is held. The first caller's context is kept
        // for good.
        mContext = context.getApplicationContext();
    }

    public static synchronized TLogService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TLogService(context);
        }
        return sInstance;
    }

    private synchronized boolean initialize() {
        if (!mInitialized) {
            HSPCore core = HSPCore.getInstance();
            Object address = core == null ? null : core.getServiceProperties().getValue("tlogCollector");
            Object port = core == null ? null : core.getServiceProperties().getValue("tlogPort");
            Object appKey = core == null ? null : core.getServiceProperties().getValue("tlogAppKey");
            // mInitialized stays false, so every later report reads the launching data again.
            if (address == null || appKey == null) {
                Log.w(TAG, "no log collector in the launching data");
                return false;
            }
            // The cast relies on the application context being the Application. A missing port is
            // passed as 0. A false result from ToastLog is retried on the next report.
            mInitialized = ToastLog.initialize((Application) mContext, address.toString(),
                    port == null ? 0 : Integer.parseInt(port.toString()), appKey.toString(), HSPVersion.getHSPVersion());
        }
        return mInitialized;
    }

    /**
     * @param level DEBUG, INFO, WARN, ERROR or FATAL; any other level is sent as DEBUG
     * @param stabilityCode sent in the custom field "stabilityCode"
     */
    public void reportTLog(String level, String stabilityCode, String message, String errorCode, String location) {
        if (!initialize()) {
            return;
        }
        // Set before each line so that it goes out with this report's code.
        ToastLog.addCustomField("stabilityCode", stabilityCode);
        // Levels are compared ignoring case.
        if ("FATAL".equalsIgnoreCase(level)) {
            ToastLog.fatal(errorCode, message, location);
        } else if ("ERROR".equalsIgnoreCase(level)) {
            ToastLog.error(errorCode, message, location);
        } else if ("WARN".equalsIgnoreCase(level)) {
            ToastLog.warn(errorCode, message, location);
        } else if ("INFO".equalsIgnoreCase(level)) {
            ToastLog.info(errorCode, message, location);
        } else {
            ToastLog.debug(errorCode, message, location);
        }
    }
}
