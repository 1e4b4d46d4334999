/*
 * Builds log and crash events from a shared configuration record and queues crash reports for
 * sending. The constructor checks the version string, copies the project, host, user and session
 * settings into config, creates a host cache and sets up one ConnectorFactory, falling back to a
 * default host and port when these are unset. createEvent fills a NeloLog with project, device and
 * network fields, reusing the cached host. When a throwable is given, it also adds encoded device
 * data and any enabled logcat captures. sendCrashReport checks config first, then builds the event
 * with createEvent, sets the crash-specific fields and queues it with
 * NeloLogger.getSender().addStored.
 */
package com.pridalio.android.logncrash.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

public final class NeloHttpTransport {

    /**
     * Holds the result of NetworkUtils.getHost under the key "host", so createEvent does not
     * repeat that lookup for every event.
     */
    private final ExpiringCache hostCache;

    /**
     * Every event is built from these settings; NetworkInsightsSender also reads them through
     * transport.config.
     */
    public LogRecord config = new LogRecord();
    /**
     * Stays null until initConnectorFactory runs; NetworkInsightsSender takes its Connector from
     * this factory.
     */
    ConnectorFactory connectorFactory = null;
    /**
     * Used only when config.port is zero or negative.
     */
    private int defaultPort = 10006;
    private int defaultTimeout = 10000;
    /**
     * Replaced by the constructor's debug argument, and copied into the connector factory.
     */
    private boolean debugLog = true;
    public String unityVersion;

    /**
     * All three flags start false and are checked only when createEvent gets a non-null throwable.
     */
    boolean logcatMainEnabled = false;
    boolean logcatRadioEnabled = false;
    boolean logcatEventsEnabled = false;

    /**
     * Package-private and sent exactly as stored, so events carry "Unknown" until other code sets
     * real values.
     */
    String carrier = "Unknown";
    String countryCode = "Unknown";


    /**
     * Runs a LogcatTask for the named buffer and blocks the calling thread on get() until it
     * finishes. The result goes through DeviceInfo.firstNonEmpty with "-" as the fallback, and "-"
     * is returned if the wait is interrupted or the task fails.
     */
    private String getLogcat(String buffer) {
        String result = "-";
        LogcatTask task = new LogcatTask(this);
        try {
            result = (String) task.execute(new String[]{buffer}).get();
            result = DeviceInfo.firstNonEmpty(result, "-");
        } catch (InterruptedException e) {
            Log.w("LOGNCRASH", "[getLogcatInfo] InterruptedException occur : " + e);
        } catch (ExecutionException e) {
            Log.w("LOGNCRASH", "[getLogcatInfo] ExecutionException occur : " + e);
        }
        return result;

    }

    public NeloHttpTransport(Context context, String projectName, String projectVersion, String host, final int port, String userId, String sessionId, boolean debug) throws ConfigException {
        new JSONArray();
        // Runs first, so a bad version throws ConfigException before any field is set.
        validateVersion(projectVersion);
        debugLog = debug;
        config.projectName = projectName;
        config.projectVersion = projectVersion;
        config.host = host;
        config.port = port;
        config.userId = userId;
        config.sessionId = sessionId;

        this.config.context = context;
        // Must exist before createEvent, which reads it on every call.
        hostCache = new ExpiringCache(500 * 20, 500);

        initConnectorFactory();

        logDebug("[Transport] initConnectorFactory finish");


    }

    /**
     * The first character must be alphanumeric and each later one alphanumeric or '.'. For
     * example, "1.2.3" passes, ".1" fails on its first character and "1.2-beta" fails at '-'. A
     * null or empty version also throws.
     */
    private static void validateVersion(String version) throws ConfigException {
        if (TextUtils.isEmpty(version)) {
            throw new ConfigException("Version string is invalid.");
        }

        if (!DeviceInfo.isAlphanumeric(version.charAt(0))) {
            throw new ConfigException("Version string is invalid.");
        }

        for (int i = 1; i < version.length(); i++) {
            char c = version.charAt(i);
            if (c == '.' || DeviceInfo.isAlphanumeric(c)) {
                continue;
            }
            throw new ConfigException("Version string is invalid.");
        }
    }

    private void initConnectorFactory() {
        // Locks the instance so that calls racing here create only one factory; a second call only
        // logs.
        synchronized (this) {
            if (connectorFactory != null) {
                logDebug("[Transport] initConnectorFactory : connectorFactory is not null");
            } else {
                int port = config.port;
                String host = config.host;

                if (host == null || host.length() <= 0) {
                    host = "127.0.0.1";
                }

                if (port <= 0) {
                    port = defaultPort;
                }
                connectorFactory = new ConnectorFactory(host, port, Charset.forName("UTF-8"), defaultTimeout, "thrift");
                connectorFactory.debug = debugLog;

                logDebug("[Transport] initConnectorFactory : ThriftConnectorFactory created");
            }
        }
    }

    public final NeloLog createEvent(String logMessage, String logLevel, long sendTime, Throwable throwable ) throws ConfigException {
        // Throws ConfigException instead of building an event when config or its context is null.
        if (config == null || config.context == null) {
            Log.e("LOGNCRASH", "[Transport] getThriftNeloEvent : Nelo Handle / Context is null");
            throw new ConfigException("[Init Error]", " Nelo Handle / Context is null");
        }

        NeloLog event = new NeloLog();
        event.projectName = config.projectName;
        event.projectVersion = config.projectVersion;
        event.logType = getLogType();

        event.logSource = getLogSource();

        event.addField("logVersion", "v2");

        if (unityVersion != null && !unityVersion.isEmpty()) {
            event.addField("Unity", unityVersion);
        }

        String host = (String) hostCache.get("host");
        if (host == null) {
            host = NetworkUtils.getHost(config.context);
            hostCache.put("host", host);
        }

        event.host = host;
        event.body = logMessage;
        event.sendTime = sendTime;
        event.logLevel = logLevel;
        event.addField("logLevel", logLevel);
        event.addField("UserID", config.userId);
        event.addField("SessionID", config.sessionId);

        event.addField("Platform", "Android " + Build.VERSION.RELEASE);
        event.addField("SdkVersion", "android-sdk-2.6.2");
        event.addField("DeviceModel", Build.MODEL);
        event.addField("NetworkType", NetworkUtils.getNetworkType(config.context));
        event.addField("Carrier", carrier);
        event.addField("CountryCode", countryCode);

        // The crash path replaces the logSource set above with "CrashDump".
        if (throwable != null) {

            String dmpDataString = null;
            try {
                byte[] dmpData = DeviceInfo.buildDeviceInfo(config, throwable);
                dmpDataString = new String(Base64.encode(dmpData, Base64.NO_WRAP), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            event.addField("DmpData", dmpDataString);

            event.logSource = "CrashDump";

            if (logcatMainEnabled) {
                // Each enabled capture blocks in getLogcat until its task completes.
                event.addField("LogcatMain", getLogcat("main") );
            }

            if (logcatRadioEnabled) {
                event.addField("LogcatRadio",  getLogcat("radio")  );
            }

            if (logcatEventsEnabled) {
                event.addField("LogcatEvents", getLogcat("events") );
            }

        }

        // Extra fields are added last, after every standard field.
        if (config.extraFields != null) {
            for (String key : config.extraFields.keySet()) {
                event.addExtraField(key, config.extraFields.get(key));
            }
        }

        return event;
    }

    public final String getLogSource() {
        return TextUtils.isEmpty(config.logSource) ? "logncrash-logSource" : config.logSource;
    }

    public final boolean sendCrashReport(LogLevel level, String logCatMain, String logCatRadio, String message, String sessionId, Throwable throwable) throws ConfigException {
        // The checks run in this order and only the first failure throws; a timeout of zero
        // passes.
        if (TextUtils.isEmpty(config.host)) {
            throw new ConfigException("Report Server address is invalid");
        } else if (config.port <= 0) {
            throw new ConfigException("Report Server port is invalid");
        } else if (TextUtils.isEmpty(config.projectName)) {
            throw new ConfigException("Application id is invalid");
        } else if (config.timeout < 0) {
            throw new ConfigException("Timeout is negative");
        }

        logDebug("[Transport] sendCrashReport start");

        // An empty message is passed through DeviceInfo.firstNonEmpty with "CrashLog" as the
        // fallback.
        NeloLog event = createEvent(DeviceInfo.firstNonEmpty(message, "CrashLog"), level.name(), System.currentTimeMillis(), throwable);

        event.addField("SymMethod", "proguard");
        event.addField("CrashStyle", "android-java");

        // A non-null sessionId replaces the SessionID that createEvent set from config; an empty
        // one goes through firstNonEmpty with "-" as the fallback.
        if( sessionId != null )
        {
            event.addField("SessionID", DeviceInfo.firstNonEmpty(sessionId,"-"));
        }

        // Replaces the value from getLogType, marking the event as a crash.
        event.logType = "CRASH";

        logDebug("[Transport] sendCrashReport after set Logcat");
        // The event is only queued here. The method returns true once the checks pass, whether or
        // not the event is ever delivered.
        NeloLogger.getSender().addStored(event);
        return true;
    }

    private void logDebug(final String msg) {
        if (debugLog) {
            Log.d("LOGNCRASH", msg);
        }
    }


    public final String getLogType() {
        return TextUtils.isEmpty(config.logType) ? "logncrash-logType" : config.logType;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
