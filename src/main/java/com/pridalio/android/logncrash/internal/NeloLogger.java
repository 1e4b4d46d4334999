/*
 * Collects app logs and crashes through static methods that all work on one shared instance.
 * initialize or initializeWithOptions must come first: it fixes a device id and an upper-cased
 * session id, builds the NeloHttpTransport, a LogSender queue and a LogSendThread that reads it,
 * sets up a CrashHandler and queues one session log per process. Each log call then passes the
 * initialized flag, the send switch and the level threshold before createEvent builds a NeloLog
 * that addStored queues. Settings sit in nullable fields that fall back to default constants, and
 * nearly all failures are caught and written to logcat.
 */
package com.pridalio.android.logncrash.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

public final class NeloLogger {

	/**
	 * Volatile so a value cached by one thread is seen by others; it is filled once by
	 * getDeviceId and reused for the rest of the process.
	 */
	private static volatile UUID deviceUuid;
    /**
     * A custom-message key must start with an ASCII letter, followed only by letters, digits,
     * underscores or hyphens. putCustomMessage uses matches(), so the whole key must fit:
     * "user_id" and "Level-2" pass, while "2nd" and "my key" fail.
     */
    private static Pattern validKeyPattern = Pattern
            .compile("[a-zA-Z]+[a-zA-Z0-9_-]*");

    /**
     * Queue that every log call fills and the event thread drains. Each initialize replaces both
     * the queue and the thread with new objects.
     */
    private static LogSender sender = null;
    /**
     * Background sender whose stopped flag is taken from syncStart at initialize; startEventThread
     * and sendCrashInternal clear that flag.
     */
    private static LogSendThread eventThread = null;
    /**
     * Created at class load, so settings made before initialize are already stored here and are
     * read when initialize runs.
     */
    private static NeloLogger instance = new NeloLogger();
    private static String projectName = null;
    private static String projectVersion = null;
    private static String sessionId = null;

    // 자동 설치 CrashReporter
    private static CrashHandler crashHandler = null;
    /**
     * Built lazily by getConfig and then kept for the whole process.
     */
    private static Nelo2Configuration config = null;
    private static Application application = null;
    public static Context appContext = null;

    /**
     * Static, so the session log is queued at most once per process, even if initialize is called
     * again.
     */
    private static boolean sessionSent = false;

    /**
     * Fallbacks used whenever the matching nullable field is unset: sending on, debug output off,
     * logcat capture off, session log on, a DEBUG threshold, ALL scope and the SLIENT crash mode.
     */
    private final static Boolean defaultSendEnabled = true;
    private final static Boolean defaultDebugMode = false;
    private final static Boolean defaultDisabled = false;
    private final static Boolean defaultSessionLogEnabled = true;
    private final static LogLevel defaultLogLevel = LogLevel.DEBUG;
    private final static NeloSendMode defaultLogScope = NeloSendMode.ALL;
    private final static CrashReportMode defaultCrashMode = CrashReportMode.SLIENT;

    /**
     * Field names that custom messages may not use; putCustomMessage refuses any key equal to one
     * of them.
     */
    private String[] reservedKeys = new String[] { "projectName",
            "projectVersion", "body", "logSource", "logType", "host",
            "sendTime", "logLevel", "DmpData", "Platform", "SdkVersion",
            "android-sdk-2.6.2", "SessionID", "UserID", "Carrier",
            "CountryCode", "DeviceModel", "Locale", "LogcatEvents",
            "LogcatMain", "LogcatRadio", "NetworkType", "Rooted", };

    /**
     * Null until initializeInternal builds it. Methods that touch it right after ensureInitialized
     * rely on initialize having got this far.
     */
    private NeloHttpTransport transport = null;

    /**
     * Set early in initializeInternal and never cleared in this class. While it is false,
     * ensureInitialized throws.
     */
    private boolean initialized = false;
    /**
     * Nullable overrides written by the static setters; null means the default constant applies.
     */
    private Boolean sendEnabled = null;
    private Boolean debugMode = null;
    private Boolean logcatMainEnabled = null;
    private Boolean logcatRadioEnabled = null;
    private Boolean logcatEventsEnabled = null;
    private Boolean sessionLogEnabled = null;
    private LogLevel logLevel = null;
    private NeloSendMode logScope = null;
    private CrashReportMode crashMode = null;

    private int maxLogSize = 20971520;

    public static void setMaxLogSize(int logSize) {
        instance.maxLogSize = logSize;
    }

    /**
     * Sends a FATAL crash for the throwable held by brokenInfo straight through the transport, not
     * through the sender queue. Nothing is thrown to the caller: an uninitialized logger, a null
     * brokenInfo or a transport failure is caught and written to logcat.
     */
    public static void sendCrashReport(BrokenInfo brokenInfo, String logSource,
                                       String logType, String errorType, String callback ) {
        LogLevel level = LogLevel.FATAL;

        try {
            instance.ensureInitialized();

            if (!isSendEnabled()) {
                Log.w("LOGNCRASH", "diasbled. don't send Log");

            } else if (getLogLevel().getLevel() <= level.getLevel()) {
                // A level passes when its getLevel value is at least the threshold's, so a higher
                // threshold silences every lower level.
                instance.transport.sendCrashReport(level, /* crashStyle */null, logSource,
                        logType, callback, brokenInfo.getThrowable());
            } else {
                Log.d("LOGNCRASH",
                        "Log did't send. because LogLevel filterd, LogLevelFilter : "
                                + getLogLevel().name() + " / now LogLevel : "
                                + level.name());
            }

        } catch (NeloException ne) {
            Log.e("LOGNCRASH",
                    "[sendCrashInteranl] : " + ne.getMessage());

        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[sendCrashInteranl] : " + e.getMessage());
        }
    }

    public static void setCrashMode(CrashReportMode crashMode) {
        NeloLogger instance = NeloLogger.instance;
        // The handler reference is dropped only when it is both installed and still the thread
        // default, so setupCrashHandler below takes that handler up again; it reads the mode set
        // last at each crash. In any other case setupCrashHandler keeps the existing handler and
        // only logs.
        if (crashHandler != null && crashHandler == Thread.getDefaultUncaughtExceptionHandler() && crashHandler.isInstalled()) {
            crashHandler = null;
        }

        // Stored before setupCrashHandler runs, so resolveCrashMode and any later initialize see
        // the new mode too.
        instance.crashMode = crashMode;
        instance.setupCrashHandler(application, crashMode);
    }

    /**
     * Takes effect on the next log call, because every gate reads getLogLevel afresh; null
     * restores the DEBUG default.
     */
    public static void setLogLevel(LogLevel logLevel) {
        instance.logLevel = logLevel;
    }

    /**
     * The data argument is not passed to createLog, and the type, or "Log" when it is empty,
     * becomes the body.
     */
    private static void sendLogInternal(LogLevel logLevel, String source,
                                        String type, String data) {

        NeloLogger instance = NeloLogger.instance;
        try {
            instance.ensureInitialized();

            if (!isSendEnabled()) {
                Log.w("LOGNCRASH", "diasbled. don't send Log");

            } else if (getLogLevel().getLevel() <= logLevel.getLevel()) {
                NeloLog log = instance.transport.createEvent(DeviceInfo
                        .firstNonEmpty(type, "Log"),
                        logLevel.name(), System.currentTimeMillis(), null);

                // Only queued here; the event thread reads the shared sender and delivers the log
                // later.
                sender.addStored(log);
            } else {
                // logLevelFilter
                Log.d("LOGNCRASH",
                        "Log did't send. because LogLevel filterd, LogLevelFilter : "
                                + getLogLevel().name() + " / now LogLevel : "
                                + logLevel.name());
            }
        } catch (NeloException ne) {
            Log.e("LOGNCRASH",
                    "[sendInteranl] : " + ne.getMessage());

        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[sendInteranl] : " + e.getMessage());
        }
    }

    /**
     * Crash path: an event thread held back by syncStart is released before the crash is sent.
     */
    private void sendCrashInternal(LogLevel logLevel, String logSource,
                                   String logType, String callback, String extraData, Throwable throwable) {

        try {
            instance.ensureInitialized();

            if (!isSendEnabled()) {
                Log.w("LOGNCRASH", "diasbled. don't send Log");

            } else if (getLogLevel().getLevel() <= logLevel.getLevel()) {

                if (eventThread != null) {
                    eventThread.stopped = false;
                }
                instance.transport.sendCrashReport(logLevel, callback, logSource,
                        logType, null, throwable);

            } else {
                Log.d("LOGNCRASH",
                        "Log did't send. because LogLevel filterd, LogLevelFilter : "
                                + getLogLevel().name() + " / now LogLevel : "
                                + logLevel.name());
            }
        } catch (NeloException ne) {
            Log.e("LOGNCRASH" ,
                    "[sendCrashInteranl] : " + ne.getMessage());

        } catch (Exception e) {
            Log.e("LOGNCRASH" ,
                    "[sendCrashInteranl] : " + e.getMessage());
        }
    }

    /**
     * Queues a log whose body is the given message, at any level. Unlike the fixed-level helpers,
     * it also hands a throwable to createEvent.
     */
    public static void logWithLevel(LogLevel logLevel, String logMessage,
                                    Throwable throwable) {
        NeloLogger instance = NeloLogger.instance;
        try {
            instance.ensureInitialized();

            if (!isSendEnabled()) {
                Log.w("LOGNCRASH", "diasbled. don't send Log");

            } else if (getLogLevel().getLevel() > logLevel.getLevel()) {

                Log.d("LOGNCRASH",
                        "logLevel Filtered: " + getLogLevel().name() + " > "
                                + logLevel.getLevel());

            } else {

                NeloLog log = instance.transport.createEvent(DeviceInfo
                                .firstNonEmpty(logMessage, "Log"),
                        logLevel.name(), System.currentTimeMillis(), throwable);

                // A log that carries a throwable gets the HANDLED type in place of whatever
                // createEvent set; a log without one keeps that type.
                if (throwable != null) {
                    log.logType = "HANDLED";
                }
                sender.addStored(log);
            }
        } catch (NeloException ne) {
            Log.e("LOGNCRASH", ne.getMessage());
        } catch (Exception e) {
            Log.e("LOGNCRASH", e.getMessage());
        }
    }

    /**
     * Returned by getLogScope; null restores the ALL default.
     */
    public static void setLogScope(NeloSendMode logScope) {
        instance.logScope = logScope;
    }

    /**
     * A null or empty id is refused with a NeloException that the catch below only logs, so the
     * previous id stays. A valid id goes into the shared transport config, not into this class.
     */
    public static void setUserId(String userId) {
        NeloLogger instance = NeloLogger.instance;
        try {
            instance.ensureInitialized();

            instance.debugLog("[NeloLog] setUserID userID : " + userId);
            NeloHttpTransport transport = instance.transport;
            if (userId == null || userId.length() == 0) {
                Log.e("LOGNCRASH", "[Transport] setUserID : User id is invalid > " + userId);
                throw new NeloException("User id is invalid");
            }
            transport.config.userId = userId;

        } catch (NeloException ne) {
            Log.e("LOGNCRASH", ne.getMessage());

        } catch (Exception e) {
            Log.e("LOGNCRASH", e.getMessage());
        }
    }

    /**
     * The key is validated before the initialization check, so a bad key is dropped even before
     * initialize and is reported only in debug mode. A valid key stores its value in the transport
     * config's extraFields and replaces any earlier value for that key. The value itself is not
     * checked.
     */
    public static void putCustomMessage(String key, String value) {
        NeloLogger instance = NeloLogger.instance;
        // CustomMessage Key 유효성 검증
        boolean checkOK = false;

        if (!TextUtils.isEmpty(key)) {
            boolean reservedKey = false;
            // Reserved names are compared ignoring case, so "Body" is refused just like "body".
            // The loop stops at the first match.
            for (String reserved : instance.reservedKeys) {
                if (key.equalsIgnoreCase(reserved)) {
                    instance.debugLog("[NeloLog] checkCustomMessageKey key equal reservedKeyword : "
                            + reserved);
                    reservedKey = true;
                    break;
                }
            }

            if (!reservedKey) {
                // Only keys that are non-empty and not reserved reach the pattern; for all other
                // keys checkOK stays false.
                checkOK = validKeyPattern.matcher(key).matches();
            }
        } else {
            instance.debugLog("[NeloLog] checkCustomMessageKey key is Empty");
        }

        if (!checkOK) {
            instance.debugLog("[NeloLog] putCustomMessage checkCustomMessageKey is false >> return ");
            return;
        }

        try {
            instance.ensureInitialized();

            instance.debugLog("[NeloLog] putCustomMessage key : " + key
                    + " / valie : " + value);
            NeloHttpTransport transport = instance.transport;
            if (TextUtils.isEmpty(key)) {
                throw new NeloException("CustomMessage Key is invalid");
            }
            // extraFields is created on first use, which is why removeCustomMessage and
            // clearCustomMessages check it for null.
            if (transport.config.extraFields == null) {
                transport.config.extraFields = new HashMap<>();
            }
            transport.config.extraFields.put(key, value);

        } catch (NeloException ne) {
            Log.e("LOGNCRASH",
                    "[putCustomMessageInternal] : " + ne.getMessage());

        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[putCustomMessageInternal] : " + e.getMessage());
        }
    }

    public static void logDebugWithData(String logSource,
                                                              String logType, String callback) {
        sendLogInternal(LogLevel.DEBUG, logSource, logType, callback);
    }

    /**
     * Unlike logFatal, which only queues an event, this and logFatalExceptionWithData send a crash
     * report for the throwable through sendCrashInternal, which also releases a paused event
     * thread.
     */
    public static void logFatalException(Throwable e, String logSource,
                                         String logType) {
        instance.sendCrashInternal(LogLevel.FATAL, logSource, logType, null,
                null, e);
    }

    public static void logFatalExceptionWithData(Throwable e, String logSource,
                                                 String logType, String callback) {
        instance.sendCrashInternal(LogLevel.FATAL, logSource, logType, callback,
                null, e);
    }

    /**
     * Lets other classes change the once-per-process flag that initializeInternal reads before
     * queueing the session log.
     */
    protected static void setSessionSent(boolean isSent) {
        NeloLogger.sessionSent = isSent;
    }

    /**
     * Returns true only when a new CrashHandler was created. No handler is created if one is
     * already held, or if the thread default is already a CrashHandler, which avoids chaining a
     * handler onto itself; that default is then held.
     */
    private boolean setupCrashHandler(Application application2, CrashReportMode crashMode) {
        boolean setup = false;

        if (crashHandler != null) {
            Log.e("LOGNCRASH",
                    "crashHandler != null " + isInitialized());
        } else {
            if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {

                // The handler is given this.transport, which is why initializeInternal builds the
                // transport before calling this method.
                crashHandler = new CrashHandler(this.transport, application2,
                        crashMode, resolveDebugMode());
                setup = true;
            } else {
                crashHandler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
            }
        }
        return setup;
    }

    /**
     * 내부 로깅 초기화를 수행합니다.
     *
     * @param application
     *            AppConfig 설정을 로드할 Application 객체
     * @param projectName
     *            Nelo2에 등록된 프로젝트 이름
     * @param projectVersion
     *            프로젝트의 버전
     */
    public static boolean initialize(Application application,
                                     String collectorAddress, int collectorPort, String projectName,
                                     String projectVersion ,String userId) {
        // Plain Android initialization: sending is not held back and unityVersion is empty, so
        // Unity mode is not set.
        return instance.initializeInternal(application, collectorAddress,
                collectorPort, projectName, projectVersion , userId , false, "");
    }

    /**
     * for Unity - 내부 로깅 초기화를 수행합니다.
     *
     * @param application
     *            AppConfig 설정을 로드할 Application 객체
     * @param projectName
     *            Nelo2에 등록된 프로젝트 이름
     * @param projectVersion
     *            프로젝트의 버전
     */
    public static boolean initializeWithOptions(Application application,
                                                String collectorAddress, int collectorPort, String projectName,
                                                String projectVersion , String userId ,boolean syncStart , String unityVersion) {

        // A non-empty unityVersion is stored on the transport and also sets
        // LogSendThread.autoSession. syncStart is copied into the event thread's stopped flag. The
        // return value means the same as for initialize.
        return NeloLogger.instance.initializeInternal(application,
                collectorAddress, collectorPort, projectName, projectVersion ,userId , syncStart , unityVersion);
    }

    /**
     * The level arrives as a name string, and sendUnityMessage checks it against neither the
     * threshold nor the send switch.
     */
    public static boolean sendUnityLog(String logLevel, String logType,
                                       String logSource, String callback) {

        return NeloLogger.instance.sendUnityMessage(logLevel, logType,
                logSource, callback);
    }

    public static boolean isInitialized() {
        return instance.initialized;
    }

    private boolean initializeInternal(Application app, String collectorAddress,
                                       int collectorPort, String projectName, String projectVersion,
                                       String userId, boolean syncStart, String unityVersion) {
        // false is returned only when a NeloException escapes the steps below. Other exceptions
        // are not caught here and reach the caller of initialize.
        boolean result = false;
        try {
            application = app;
            appContext = app.getApplicationContext();
            config = getConfig();
            // The flag is set before the remaining steps so that the session-log block further
            // down passes its own ensureInitialized call. It stays true even if a later step
            // throws.
            this.initialized = true;
            // Resolved before the transport exists, then copied into the transport config once the
            // transport is built.
            String deviceId = getDeviceId(appContext);
            NeloLogger.projectName = projectName;
            NeloLogger.projectVersion = projectVersion;
            // setSessionId stores the upper-cased id, and getSessionId then hands that same id to
            // the new transport. On a repeat initialize, the previous transport also receives the
            // id just before it is replaced.
            setSessionId(DeviceInfo.valueOrDefault(UUID.randomUUID(), "-"));
            this.transport = new NeloHttpTransport(appContext, projectName, projectVersion,
                    collectorAddress, collectorPort, userId,
                    DeviceInfo.firstNonEmpty(getSessionId(), "-"), resolveDebugMode());
            // Logcat switches set before initialize are copied into the new transport here. The
            // setters also update a transport that already exists.
            this.transport.logcatMainEnabled = resolveLogcatMainEnabled();
            this.transport.logcatRadioEnabled = resolveLogcatRadioEnabled();
            this.transport.logcatEventsEnabled = resolveLogcatEventsEnabled();
            this.transport.config.deviceId = deviceId;
            DeviceUtil.init();
            DeviceUtil.refresh();
            if (unityVersion != null && !unityVersion.isEmpty()) {
                Log.i("LOGNCRASH", "[Init] is Unity");
                this.transport.unityVersion = unityVersion;
            }

            // Carrier and country code are filled only when the telephony service is available;
            // otherwise those transport fields are left as they are.
            TelephonyManager telephonyManager = (TelephonyManager) appContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                this.transport.carrier = DeviceInfo.firstNonEmpty(
                        telephonyManager.getNetworkOperatorName(), "Unknown");
                this.transport.countryCode = DeviceUtil.getCountryCode(telephonyManager);
            }

            // A new sender and a new event thread replace any left from an earlier initialize, and
            // the thread is given the session id fixed above.
            sender = new LogSender();
            sender.reset();

            // With syncStart the event thread starts paused and is resumed through
            // startEventThread.
            eventThread = new LogSendThread(sender, this.transport, sessionId);
            eventThread.stopped = syncStart;
            // Duplicate checking always starts on. setDuplicateCheck can turn it off, but only
            // after this point.
            eventThread.setDuplicateCheck(true);
            if (unityVersion != null && !unityVersion.isEmpty()) {
                LogSendThread.autoSession = true;
            }
            eventThread.start();

            // Runs after the transport exists. The crash mode is the one set earlier, or SLIENT by
            // default.
            setupCrashHandler(application, resolveCrashMode());

            // the session log is sent once per process
            if (!sessionSent && isSessionLogEnabled()) {
                // The session log passes the same send-switch and DEBUG-threshold gates as
                // logDebug but carries the SESSION type. Any failure here is only logged, so
                // initialization still returns true.
                try {
                    Log.i("LOGNCRASH", "init check");
                    ensureInitialized();

                    if (!isSendEnabled()) {
                        Log.w("LOGNCRASH", "diasbled. don't send Log");
                    } else {
                        LogLevel level = LogLevel.DEBUG;
                        Log.i("LOGNCRASH", "get loglevel");
                        if (getLogLevel().getLevel() > level.getLevel()) {
                            Log.d("LOGNCRASH",
                                    "logLevel Filtered: " + getLogLevel().name() + " > "
                                            + level.getLevel());
                        } else {
                            Log.i("LOGNCRASH", "get event");
                            NeloLog log = this.transport.createEvent(DeviceInfo
                                            .firstNonEmpty("Session created", "Log"),
                                    level.name(), System.currentTimeMillis(), null);
                            Log.i("LOGNCRASH", "set logtype");
                            log.logType = "SESSION";
                            Log.i("LOGNCRASH", "put event");
                            sender.addStored(log);
                        }
                    }
                } catch (NeloException ne) {
                    Log.e("LOGNCRASH", "sendSessionLog : " + ne.getMessage());
                } catch (Exception e) {
                    Log.e("LOGNCRASH", "sendSessionLog : " + e.getMessage());
                }
                // Marked as sent even when the switch, the threshold or an exception kept the log
                // from being queued, so no later initialize retries it.
                sessionSent = true;
            }
            result = true;
        } catch (NeloException ne) {
        }
        return result;
    }


    /**
     * Falls back to the fixed text when the logger is not initialized or the transport throws, so
     * an error never reaches the caller.
     */
    private String fetchLogType(){
        String result = "logncrash-logType";
        try {
            instance.ensureInitialized();
            result = this.transport.getLogType();
        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[getLogTypeInternal] : + " + e.getMessage());
            result = "logncrash-logType";
        }
        return result;
    }


    /**
     * fetch 기본 LogType
     *
     * @return nelo2 로그 타입
     */
    public static String getLogType() {
        return instance.fetchLogType();
    }

    /**
     * Same pattern as setUserId: a null or empty type is refused and logged, and a valid one
     * replaces the log type in the shared config.
     */
    public static void setLogType(String logType) {
        NeloLogger instance = NeloLogger.instance;
        try {
            instance.ensureInitialized();

            instance.debugLog("[NeloLog] setLogType logType : " + logType);
            NeloHttpTransport transport = instance.transport;
            if (logType == null || logType.length() == 0) {
                throw new NeloException("Log Type  is invalid");
            }
            transport.config.logType = logType;

        } catch (NeloException ne) {
            Log.e("LOGNCRASH",
                    "[setLogTypeInternal] : " + ne.getMessage());

        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[setLogTypeInternal] : " + e.getMessage());
        }
    }

    /**
     * Mirrors fetchLogType, with its own fallback text.
     */
    private String fetchLogSource(){
        String result = "logncrash-logSource";
        try {
            instance.ensureInitialized();
            result = this.transport.getLogSource();
        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[getLogSourceInternal] : + " + e.getMessage());
            result = "logncrash-logSource";
        }
        return result;
    }

    /**
     * fetch 기본 LogSource
     *
     * @return nelo2 로그 소스
     */
    public static String getLogSource() {
        return instance.fetchLogSource();
    }

    public static void setLogSource(String logSource) {
        NeloLogger instance = NeloLogger.instance;
        try {
            instance.ensureInitialized();

            instance.debugLog("[NeloLog] setLogSource logSource : " + logSource);
            NeloHttpTransport transport = instance.transport;
            if (logSource == null || logSource.length() == 0) {
                throw new NeloException("Log Source  is invalid");
            }
            transport.config.logSource = logSource;

        } catch (NeloException ne) {
            Log.e("LOGNCRASH",
                    "[setLogSourceInternal] : " + ne.getMessage());

        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[setLogSourceInternal] : " + e.getMessage());
        }
    }


    /**
     * Like the other level helpers, this only queues an event through sendLogInternal, so it
     * passes the same send-switch and threshold gates.
     */
    public static void logInfo(String logSource, String logType) {
        sendLogInternal(LogLevel.INFO, logSource, logType, null);
    }

    public static void logInfoWithData(String logSource, String logType,
                                                             String callback) {
        sendLogInternal(LogLevel.INFO, logSource, logType, callback);
    }

    /**
     * Does nothing before initialize, because the thread does not exist yet. The value is not
     * remembered either, so the next initialize turns checking back on.
     */
    public static void setDuplicateCheck(boolean enabled) {

        if (eventThread != null) {
            eventThread.setDuplicateCheck(enabled);
        }
    }

    /**
     * Unlike the other log paths, this skips ensureInitialized and the send and level gates.
     * Before initialize the transport is null, so the call below throws, the generic catch logs it
     * and false is returned.
     */
    private boolean sendUnityMessage(String logLevel, String logType,
                                     String logSource, String callback) {
        boolean result = false;
        try {
            // default body if it is empty
            NeloLog log = instance.transport.createEvent(DeviceInfo
                            .firstNonEmpty(logSource, "Log"),
                    logLevel, System.currentTimeMillis(), null);

            // An empty logType keeps the type createEvent chose. A null one throws, which ends in
            // the catch and makes the method return false.
            if (!logType.isEmpty())
                log.logType = logType;

            // A non-empty callback is attached as the DmpData field together with fixed SymMethod
            // and CrashStyle values; an empty callback adds no fields.
            if (!callback.isEmpty()) {
                log.addField("SymMethod", "none");
                log.addField("CrashStyle", "unity-cs");
                log.addField("DmpData", callback);
            }

            sender.addStored(log);
            result = true;
        } catch (NeloException ne) {
            Log.e("LOGNCRASH",
                    "[sendUnityMessageInternal] : " + ne.getMessage());

        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[sendUnityMessageInternal] : " + e.getMessage());
        }
        return result;
    }

    protected static LogSender getSender() {
        return sender;
    }

    public static void logWarn(String logSource, String logType) {
        sendLogInternal(LogLevel.WARN, logSource, logType, null);
    }

    public static void logWarnWithData(String logSource, String logType,
                                                             String callstack) {
        sendLogInternal(LogLevel.WARN, logSource, logType, callstack);
    }

    /**
     * The value is kept on the instance for a later initialize and is also pushed into an existing
     * transport, so it takes effect in both cases. The radio and events setters follow the same
     * pattern.
     */
    public static void setLogcatMainEnabled(boolean enabled) {
        NeloLogger instance = NeloLogger.instance;
        instance.logcatMainEnabled = enabled;

        if (instance.transport != null) {
            instance.transport.logcatMainEnabled = enabled;
        }
    }

    public static String getProjectName() {
        return projectName;
    }

    /**
     * Removing an absent key, or any key before the first putCustomMessage, changes nothing.
     */
    public static void removeCustomMessage(String key) {
        NeloLogger instance = NeloLogger.instance;
        try {
            instance.ensureInitialized();

            instance.debugLog("[NeloLog] removeCustomMessage key : " + key);
            NeloHttpTransport transport = instance.transport;
            if (transport.config.extraFields != null) {
                transport.config.extraFields.remove(key);
            }

        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[removeCustomMessageInternal] : " + e.getMessage());
        }
    }

    public static void logError(String logSource, String logType) {
        sendLogInternal(LogLevel.ERROR, logSource, logType, null);
    }

    public static void logErrorWithData(String logSource, String logType,
                                                              String callback) {
        sendLogInternal(LogLevel.ERROR, logSource, logType, callback);
    }

    public static void setLogcatRadioEnabled(boolean enabled) {
        NeloLogger instance = NeloLogger.instance;
        instance.logcatRadioEnabled = Boolean.valueOf(enabled);
        if (instance.transport != null) {
            instance.transport.logcatRadioEnabled = enabled;
        }
    }

    /**
     * The static copy is upper-cased, while the transport config gets the id exactly as passed. A
     * null id makes toUpperCase throw, and the catch then sets the static id to "-".
     */
    protected static void setSessionId(String sessionID) {
        try {
            NeloLogger.sessionId = sessionID.toUpperCase();
            if (NeloLogger.instance != null && NeloLogger.instance.transport != null) {
                NeloLogger.instance.transport.config.sessionId = sessionID;
            }
        } catch (Exception ex) {
            Log.e("LOGNCRASH" , "setSessionID occur error");
            NeloLogger.sessionId = "-";
        }
    }

    public static void logFatal(String logSource, String logType) {
        sendLogInternal(LogLevel.FATAL, logSource, logType, null);
    }

    public static void logFatalWithData(String logSource, String logType,
                                                              String callback) {
        sendLogInternal(LogLevel.FATAL, logSource, logType, callback);
    }

    public static void setLogcatEventsEnabled(boolean enabled) {
        NeloLogger instance = NeloLogger.instance;
        instance.logcatEventsEnabled = enabled;
        if (instance.transport != null) {
            instance.transport.logcatEventsEnabled = enabled;
        }
    }

    protected static boolean isSessionSent() {
        return NeloLogger.sessionSent;
    }

    public static void logDebug(String logSource, String logType) {
        sendLogInternal(LogLevel.DEBUG, logSource, logType, null);
    }

    public static String getProjectVersion() {
        return projectVersion;
    }

    /**
     * Writes to logcat only when debug mode resolves to true, which is off unless
     * setDebugMode(true) was called.
     */
    private void debugLog(String message) {
        if (resolveDebugMode()) {
            Log.d("LOGNCRASH", message);
        }
    }

    /**
     * Read afresh by resolveDebugMode. A transport or CrashHandler that was already built received
     * the boolean in force at its creation and keeps it.
     */
    public static void setDebugMode(boolean enabled) {
        instance.debugMode = Boolean.valueOf(enabled);
    }

    public static int getMaxLogSize() {
        return instance.maxLogSize;
    }

    /**
     * Read only inside initializeInternal, and only while the session log has not yet been marked
     * as sent.
     */
    public static void setSessionLogEnabled(boolean enabled) {
        NeloLogger instance = NeloLogger.instance;
        instance.sessionLogEnabled = Boolean.valueOf(enabled);
    }

    public static NeloLogger getInstance() {
        return instance;
    }

    /**
     * Checked on every log call. While it is false, log calls are dropped with a warning, but
     * sendUnityLog is not affected.
     */
    public static void setSendEnabled(boolean sendEnabled) {
        instance.sendEnabled = Boolean.valueOf(sendEnabled);
    }

    /**
     * Sets a static flag on LogOutput directly, so it works without initialize.
     */
    public static void setLogOutput(boolean enabled) {
        NeloLogger instance = NeloLogger.instance;
        LogOutput.enabled = enabled;
    }

    /**
     * Empties the shared extraFields map in place. Before the first putCustomMessage the map is
     * null and nothing happens.
     */
    public static void clearCustomMessages() {
        NeloLogger instance = NeloLogger.instance;
        try {
            instance.ensureInitialized();

            instance.debugLog("[NeloLog] clearCustomMessage");
            NeloHttpTransport transport = instance.transport;
            if (transport.config.extraFields != null) {
                transport.config.extraFields.clear();
            }

        } catch (Exception e) {
            Log.e("LOGNCRASH", "[clearCustomMessageInternal] :  "
                    + e.getMessage());
        }
    }

    /**
     * Releases an event thread that was started paused through syncStart. Before initialize there
     * is no thread, and nothing happens.
     */
    public static void startEventThread() {
        if (eventThread != null) {
            eventThread.stopped = false;
        }
    }

    /**
     * Runs LogcatClearTask and blocks the calling thread on get() until the task finishes,
     * returning the task's Boolean. An interruption or a failure inside the task gives false.
     */
    private Boolean clearLogcatBuffers() {
        try {
            return (Boolean) new LogcatClearTask(this).execute(new Void[0]).get();
        } catch (InterruptedException e) {
            return false;
        } catch (ExecutionException ee) {
            return false;
        }
    }

    public static boolean clearLogcat() {
        return instance.clearLogcatBuffers();
    }

    /**
     * Before a session id is set, each call returns a new random id without storing it, so two
     * early calls can return different ids.
     */
    protected static String getSessionId() {
        if (NeloLogger.sessionId == null) {
            return DeviceInfo.valueOrDefault(UUID.randomUUID(), "-").toUpperCase();
        }
        return NeloLogger.sessionId;
    }

    /**
     * Throws an unchecked RuntimeException rather than a NeloException, so callers only see it in
     * their generic catch blocks.
     */
    private void ensureInitialized() {
        if (!this.initialized)
            throw new RuntimeException(
                    "Nelo2Log: NeloLog is uninitialized or disabled!");
    }

    private boolean resolveDebugMode() {
        return this.debugMode != null ? this.debugMode.booleanValue()
                : defaultDebugMode.booleanValue();
    }

    private CrashReportMode resolveCrashMode() {
        return this.crashMode != null ? this.crashMode : defaultCrashMode;
    }

    /**
     * Main, radio and events logcat capture all default to off.
     */
    private Boolean resolveLogcatMainEnabled() {
        return this.logcatMainEnabled != null ? this.logcatMainEnabled
                : defaultDisabled;
    }

    private Boolean resolveLogcatRadioEnabled() {
        return this.logcatRadioEnabled != null ? this.logcatRadioEnabled
                : defaultDisabled;
    }

    private Boolean resolveLogcatEventsEnabled() {
        return this.logcatEventsEnabled != null ? this.logcatEventsEnabled
                : defaultDisabled;
    }

    public static boolean isLogcatMainEnabled() {
        return instance.resolveLogcatMainEnabled();
    }

    public static boolean isLogcatRadioEnabled() {
        return instance.resolveLogcatRadioEnabled();
    }

    public static boolean isLogcatEventsEnabled() {
        return instance.resolveLogcatEventsEnabled();
    }

    public static boolean isSessionLogEnabled() {
        NeloLogger instance = NeloLogger.instance;
        return instance.sessionLogEnabled != null ? instance.sessionLogEnabled
                .booleanValue() : defaultSessionLogEnabled.booleanValue();
    }

    public static boolean isSendEnabled() {
        NeloLogger instance = NeloLogger.instance;
        return instance.sendEnabled != null ? instance.sendEnabled
                .booleanValue() : defaultSendEnabled.booleanValue();
    }

    public static NeloSendMode getLogScope() {
        NeloLogger instance = NeloLogger.instance;
        return instance.logScope != null ? instance.logScope : defaultLogScope;
    }

    public static CrashReportMode getCrashMode() {
        return NeloLogger.instance.resolveCrashMode();
    }

    /**
     * Built once and cached. The first call reads the Nelo2Defaults annotation of the Application
     * subclass, or passes null when no application is known yet. A config built before initialize
     * set the application is kept afterwards, so in that case the annotation is never read.
     */
    protected static Nelo2Configuration getConfig() {

        if (config == null) {

            if (application == null) {
                Log.i("LOGNCRASH", "[NeloLog] getConfig : empty nelo2Configuration");
            }
            if (application != null) {
                config = new Nelo2Configuration(application.getClass().getAnnotation(Nelo2Defaults.class));
            } else {

                config =  new Nelo2Configuration(null);
            }
        }

        return config;

    }

    /**
     * The threshold used by every level gate; it is DEBUG unless setLogLevel gave another value.
     */
    public static LogLevel getLogLevel() {
        NeloLogger instance = NeloLogger.instance;
        return instance.logLevel != null ? instance.logLevel : defaultLogLevel;
    }

    public final NeloHttpTransport getTransport() {
        return this.transport;
    }

    /**
     * Returns null before initialize instead of throwing; getCollectorPort returns 0 in the same
     * case.
     */
    public static String getCollectorAddress() {
        String result = null;
        try {
            instance.ensureInitialized();
            result = instance.transport.config.host;
        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[getCollectorAddr] : " + e.getMessage());
            result = null;
        }

        return result;

    }

    public static int getCollectorPort() {
        int result = 0;
        try {
            instance.ensureInitialized();
            result = instance.transport.config.port;
        } catch (Exception e) {
            Log.e("LOGNCRASH",
                    "[getCollectorPort] : " + e.getMessage());
            result = 0;
        }

        return result;
    }

    public static boolean isDebugMode() {
        return instance.resolveDebugMode();
    }

    /**
     * Resolves the device id once per process and keeps it across launches. It tries the cached
     * field, then the stored preference, then a value derived from the device. Name-based UUIDs
     * built from the same input always come out equal, while the random fallback persists only
     * through the preference written below.
     */
    private static String getDeviceId(Context context) {

        if (deviceUuid == null) {

            final SharedPreferences prefs = context.getSharedPreferences("lnc_device_id.xml", Context.MODE_PRIVATE);

            final String id = prefs.getString("lnc_device_id", null);

            if (id != null) {

                // Use the value we've previously read
                deviceUuid = UUID.fromString(id);
            } else {

                // Get the device's unique hardware ID
                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                try {
                    // When the Android ID equals this one fixed value, the telephony device id is
                    // used instead.
                    if (!"9774d56d682e549c".equals(androidId)) { // If Android ID isn't broken, use it
                        deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));

                    } else { // Otherwise get the device ID information

                        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                        final String telephonyDeviceId = tm.getDeviceId();

                        if (telephonyDeviceId != null) {
                            deviceUuid = UUID.nameUUIDFromBytes(telephonyDeviceId.getBytes("utf8"));
                        } else {
                            // Without a telephony id a random UUID is used, and it survives only
                            // through the preference written below.
                            deviceUuid = UUID.randomUUID(); // If hardware device id is null
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // The "utf8" charset name is only resolved at run time, so the checked
                    // exception is wrapped in an unchecked one.
                    throw new RuntimeException(e);
                }
                // commit() writes the preference to storage before returning, unlike apply().
                prefs.edit().putString("lnc_device_id", deviceUuid.toString()).commit();
            }
        }
        return deviceUuid.toString();
    }

}
