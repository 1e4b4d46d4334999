/*
 * Static facade over NeloLogger. initialize joins the collector address with the log path,
 * resolves the port, and passes the result with project name and version to NeloLogger. Most other
 * methods forward one call to it. Leveled logging comes in two forms: body-plus-throwable methods
 * routed through logWithLevel, and deprecated error-code methods mapped to per-level NeloLogger
 * calls. getSendMode and setSendMode translate between SendMode and NeloSendMode. No logging state
 * is held in this class itself.
 */
package com.pridalio.android.logncrash;

import android.app.Application;

import com.pridalio.android.logncrash.internal.CollectorAddress;
import com.pridalio.android.logncrash.internal.LogLevel;
import com.pridalio.android.logncrash.internal.NeloLogger;
import com.pridalio.android.logncrash.internal.NeloSendMode;

import java.net.MalformedURLException;
import java.net.URL;

public class ToastLog {

	public static final String DEFAULT_APP_KEY = "__app_key__";
	
    /** default collector address for HTTP. */
    public static final String DEFAULT_HTTP_COLLECTOR_ADDR = "http://api-logncrash.cloud.pridalio.com";
    
    /** default collector address for HTTPS. */
    public static final String DEFAULT_HTTPS_COLLECTOR_ADDR = "https://api-logncrash.cloud.pridalio.com";

    /** default port for HTTP. */
    public static final int DEFAULT_HTTP_COLLECTOR_PORT = 80;
    
    /** default port for HTTPS. */
    public static final int DEFAULT_HTTPS_COLLECTOR_PORT = 443;
    
    /** default uri for HTTP log. */
    public static final String DEFAULT_URI = "/v2/log";

    /** collector address */
    public static final String DEFAULT_COLLECTOR_ADDR = DEFAULT_HTTP_COLLECTOR_ADDR;

    /** port */
    public static final int DEFAULT_COLLECTOR_PORT = 0;

    /** default log source */
    public static final String DEFAULT_LOG_SOURCE = "logncrash-logSource";

    /** default log type */
    public static final String DEFAULT_LOG_TYPE = "logncrash-logType";

    /** default version */
    public static final String DEFAULT_VERSION = "1.0.0";

    /**
     * Zero is used as the default for the crash report title and text, with the platform alert
     * icon as the default icon.
     */
    public static final int DEFAULT_CRASH_REPORT_TITLE = 0;
    public static final int DEFAULT_CRASH_REPORT_TEXT = 0;
    public static final int DEFAULT_CRASH_REPORT_ICON = android.R.drawable.ic_dialog_alert;
    /**
     * Each initialize overload appends this to the caller's collector address before parsing, so
     * callers pass only the base address.
     */
    public static final String DEFAULT_LOG_URI = "/v2/log";
    public static final String SDK_VERSION = "2.4.0";
    
    /**
     * Private so the class is used only through its static methods.
     */
    private ToastLog() {
    }
    
    /** Returns null when the address is not a valid URL. */
    private static CollectorAddress parseCollectorAddr(String collectorAddr, int collectorPort) {
    	// Port resolution order: a nonzero collectorPort wins, otherwise a port written in the
    	// address, otherwise the protocol's default. For example, an https base address plus the
    	// log path with port 0 keeps the address and yields 443. The same input with port 8443
    	// rebuilds the address with 8443 after the host.
    	CollectorAddress addr = new CollectorAddress();
        try {
            URL url = new URL(collectorAddr);
            // Zero, the value of DEFAULT_COLLECTOR_PORT, means no override was requested.
            if (collectorPort != DEFAULT_COLLECTOR_PORT) {
                // Rebuilding from protocol, host, port and getFile keeps the path and query but
                // replaces any port that was written in the string.
                url = new URL(url.getProtocol(), url.getHost(), collectorPort, url.getFile());
                addr.address = url.toExternalForm();
                addr.port = collectorPort;
            } else {
                // getPort returns -1 when the string names no port, so this branch only takes a
                // port that was written explicitly.
                if (url.getPort() > 0) {
                    addr.address = url.toExternalForm();
                    addr.port = url.getPort();
                } else {
                    addr.address = url.toExternalForm();
                    // getDefaultPort gives 80 for http and 443 for https; the address string is
                    // left without a port in it.
                    addr.port = url.getDefaultPort();
                }
            }
        } catch (MalformedURLException e) {
            // A missing or unknown protocol makes the URL constructor throw. The null return lets
            // initialize report false instead of propagating the exception.
            return null;
        }
        return addr;
    }

    public static void addCustomField(String key, String value) {
        // Stored in NeloLogger rather than here, so fields set before or after initialize go to
        // the same store.
        NeloLogger.putCustomMessage(key, value);
    }

    public static void clearCustomFields() {
        NeloLogger.clearCustomMessages();
    }
    
    public static void clearLogcat() {
        NeloLogger.clearLogcat();
    }
    
    /**
     * Passes null for both the error code and the location, so the body fills the message slot of
     * the same call the deprecated four-argument crash uses.
     */
    public static void crash(String body, Throwable e) {
        NeloLogger.logFatalExceptionWithData(e, null, body, null);
    }
    
    @Deprecated
    public static void crash(Throwable e, String errorCode, String message) {
        // The deprecated error-code overloads for every level map to a per-level NeloLogger call
        // instead of logWithLevel.
        NeloLogger.logFatalException(e, errorCode, message);
    }

    @Deprecated
    public static void crash(Throwable e, String errorCode, String message, String location) {
    	NeloLogger.logFatalExceptionWithData(e, errorCode, message, location);
    }
    
    public static void debug(String body) {
        // The cast is required. Without it, a bare null would match both debug(String, String) and
        // debug(String, Throwable) and fail to compile. The same pattern is used in error, fatal,
        // info and warn.
        debug(body, (Throwable) null);
    }
    
    @Deprecated
    public static void debug(String errorCode, String message) {
    	NeloLogger.logDebug(errorCode, message);
    }
    
    @Deprecated
    public static void debug(String errorCode, String message, String location) {
    	NeloLogger.logDebugWithData(errorCode, message, location);
    }
    
    public static void debug(String body, Throwable e) {
    	// The new-style methods for every level converge here, differing only in the LogLevel they
    	// pass.
    	NeloLogger.logWithLevel(LogLevel.DEBUG, body, e);
    }
    
    public static void enableHost(boolean enable) {
    	// Forwards to NeloLogger's log output flag; the setter there has a different name from
    	// this method.
    	NeloLogger.setLogOutput(enable);
    }
    
    public static void error(String body) {
        error(body, (Throwable) null);
    }
    
    @Deprecated
    public static void error(String errorCode, String message) {
        NeloLogger.logError(errorCode, message);
    }
    
    @Deprecated
    public static void error(String errorCode, String message, String location) {
    	NeloLogger.logErrorWithData(errorCode, message, location);
    }
    
    public static void error(String body, Throwable e) {
    	NeloLogger.logWithLevel(LogLevel.ERROR, body, e);
    }
    
    public static void fatal(String body) {
        fatal(body, (Throwable) null);
    }
    
    @Deprecated
    public static void fatal(String errorCode, String message) {
        NeloLogger.logFatal(errorCode, message);
    }
    
    @Deprecated
    public static void fatal(String errorCode, String message, String location) {
    	NeloLogger.logFatalWithData(errorCode, message, location);
    }
    
    public static void fatal(String body, Throwable e) {
    	NeloLogger.logWithLevel(LogLevel.FATAL, body, e);
    }
    
    public static String getAppKey() {
        // The app key is what NeloLogger calls the project name, which initialize fills from its
        // project argument.
        return NeloLogger.getProjectName();
    }
    
    public static String getCollectorAddr() {
        // This and getCollectorPort read back what NeloLogger holds, which initialize set from the
        // resolved address and port.
        return NeloLogger.getCollectorAddress();
    }
    
    public static int getCollectorPort() {
        return NeloLogger.getCollectorPort();
    }
    
    public static boolean getEnableLogcatEvents() {
        return NeloLogger.isLogcatEventsEnabled();
    }
    
    public static boolean getEnableLogcatMain() {
        return NeloLogger.isLogcatMainEnabled();
    }
    
    public static boolean getEnableLogcatRadio() {
        return NeloLogger.isLogcatRadioEnabled();
    }
    
    public static String getLogSource() {
        return NeloLogger.getLogSource();
    }
    
    public static String getLogType() {
        return NeloLogger.getLogType();
    }
    
    public static boolean getSendInitLog() {
        return NeloLogger.isSessionLogEnabled();
    }
    
    public static SendMode getSendMode() {
        // Reads NeloLogger's current scope and converts it to the public SendMode enum.
        NeloSendMode neloMode = NeloLogger.getLogScope();
        
        // Any scope other than the two Wi-Fi-only values, including ALL, is reported as
        // SendMode.ALL.
        SendMode mode = SendMode.ALL;
        switch(neloMode) {
        case ONLY_WIFI_WITH_FILE_SAVE :
        	mode = SendMode.ONLY_WIFI_WITH_FILE_SAVE;
        	break;
        case ONLY_WIFI_WITHOUT_FILE_SAVE :
        	mode = SendMode.ONLY_WIFI_WITHOUT_FILE_SAVE;
        	break;
        }
        return mode;
    }
    
    public static String getVersion() {
        // This is the project version that initialize passed as version, not the library's own
        // version, which is SDK_VERSION.
        return NeloLogger.getProjectVersion();
    }

    public static void info(String body) {
        info(body, (Throwable) null);
    }
    
    @Deprecated
    public static void info(String errorCode, String message) {
        NeloLogger.logInfo(errorCode, message);
    }
    
    @Deprecated
    public static void info(String errorCode, String message, String location) {
        NeloLogger.logInfoWithData(errorCode, message, location);
    }
    
    public static void info(String body, Throwable e) {
    	NeloLogger.logWithLevel(LogLevel.INFO, body, e);
    }

    public static boolean initialize(Application app, String collectorAddr, int collectorPort, String project, String version) {
    	// For example, an http base address with port 0 resolves to that base plus the log path on
    	// port 80. A malformed address returns false without calling NeloLogger; otherwise
    	// NeloLogger's result is returned. This overload passes an empty user id.
    	CollectorAddress addr = parseCollectorAddr(collectorAddr + DEFAULT_LOG_URI, collectorPort);
    	if (addr == null) {
    		return false;
    	}
    	
    	return NeloLogger.initialize(app, addr.address, addr.port, project, version, "");
    }
    
    public static boolean initialize(Application app, String collectorAddr, int collectorPort, String project, String version, String userId) {
    	CollectorAddress addr = parseCollectorAddr(collectorAddr + DEFAULT_LOG_URI, collectorPort);
    	if (addr == null) {
    		return false;
    	}
    	// Same resolution as the overload above, but passes the caller's user id through.
    	return NeloLogger.initialize(app, addr.address, addr.port, project, version, userId);
    }

    public static boolean initialize(Application app, String collectorAddr, int collectorPort, String project, String version, boolean syncStart) {
    	CollectorAddress addr = parseCollectorAddr(collectorAddr + DEFAULT_LOG_URI, collectorPort);
    	if (addr == null) {
    		return false;
    	}
    	
    	// Overloads that take syncStart use initializeWithOptions. This one fills both the user id
    	// and the Unity version with empty strings.
    	return NeloLogger.initializeWithOptions(app, addr.address, addr.port, project, version, "", syncStart, "");
    }
    
    public static boolean initialize(Application app, String collectorAddr, int collectorPort, String project, String version, boolean syncStart, String unityVersion) {
    	CollectorAddress addr = parseCollectorAddr(collectorAddr + DEFAULT_LOG_URI, collectorPort);
    	if (addr == null) {
    		return false;
    	}
    	// Takes the Unity version from the caller but still passes an empty user id.
    	return NeloLogger.initializeWithOptions(app, addr.address, addr.port, project, version, "", syncStart, unityVersion);
    }
        
    public static boolean initialize(Application app, String collectorAddr, int collectorPort, String project, String version, String userID, boolean syncStart) {
    	CollectorAddress addr = parseCollectorAddr(collectorAddr + DEFAULT_LOG_URI, collectorPort);
    	if (addr == null) {
    		return false;
    	}
    	// Takes the user id from the caller and passes an empty Unity version.
    	return NeloLogger.initializeWithOptions(app, addr.address, addr.port, project, version, userID, syncStart, "");
    }
    
    public static boolean isInitialized() {
        return NeloLogger.isInitialized();
    }

    public static void removeCustomField(String key) {
        NeloLogger.removeCustomMessage(key);
    }
    
    public static boolean sendUnityMessage(String logLevel, String logType, String body, String dmpData) {
    	// The level and type arrive as strings and are forwarded unchanged; the boolean result
    	// comes from NeloLogger.
    	return NeloLogger.sendUnityLog(logLevel, logType, body, dmpData);
    }
    
    public static void setDeduplicate(boolean isSet) {
    	// The public name says deduplicate, while the NeloLogger setter is named for a duplicate
    	// check; the flag passes through unchanged.
    	NeloLogger.setDuplicateCheck(isSet);
    }
    
    public static void setEnableLogcatEvents(boolean enable) {
        // The three logcat switches (events, main, radio) are independent flags held in
        // NeloLogger, each with its own getter above.
        NeloLogger.setLogcatEventsEnabled(enable);
    }
    
    public static void setEnableLogcatMain(boolean enable) {
        NeloLogger.setLogcatMainEnabled(enable);
    }
    
    public static void setEnableLogcatRadio(boolean enable) {
        NeloLogger.setLogcatRadioEnabled(enable);
    }
    
    public static void setLogSource(String logSource) {
        NeloLogger.setLogSource(logSource);
    }
    
    public static void setLogType(String logType) {
        NeloLogger.setLogType(logType);
    }
    
    @Deprecated
    public static void setSendInitLog(boolean enable) {
        
    }
    
    public static void setSendMode(SendMode sendMode) {
        NeloSendMode neloMode;
        
        // Any value other than the two Wi-Fi-only modes maps to NeloSendMode.ALL, matching how
        // getSendMode reads the scope back.
        switch(sendMode) {
        case ONLY_WIFI_WITH_FILE_SAVE:
            neloMode = NeloSendMode.ONLY_WIFI_WITH_FILE_SAVE;
            break;
        case ONLY_WIFI_WITHOUT_FILE_SAVE:
            neloMode = NeloSendMode.ONLY_WIFI_WITHOUT_FILE_SAVE;
            break;
        default:
            neloMode = NeloSendMode.ALL;
            break;
        }
        
        NeloLogger.setLogScope(neloMode);
    }
    
    public static void setUserID(String userID) {
    	NeloLogger.setUserId(userID);
    }
    
    public static void startSendThread() {
        // Forwards to NeloLogger's event thread start; this class tracks no thread state of its
        // own.
        NeloLogger.startEventThread();
    }
    
    public static void warn(String body) {
        warn(body, (Throwable) null);
    }
    
    @Deprecated
    public static void warn(String errorCode, String message) {
        NeloLogger.logWarn(errorCode, message);
    }
    
    @Deprecated
    public static void warn(String errorCode, String message, String location) {
        NeloLogger.logWarnWithData(errorCode, message, location);
    }
    
    public static void warn(String body, Throwable e) {
    	// Last of the leveled entry points; warn follows the same two forms as the other levels.
    	NeloLogger.logWithLevel(LogLevel.WARN, body, e);
    }
    
}
