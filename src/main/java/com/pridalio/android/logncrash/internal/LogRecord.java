package com.pridalio.android.logncrash.internal;

import android.content.Context;

import java.util.HashMap;

/**
 * Values shared by every log of one transport: project, session, user, device and the custom
 * fields added through ToastLog.addCustomField.
 */
public final class LogRecord {
    /**
     * Every field is public and starts null or 0. Nothing here fills them, so readers must allow
     * for unset values.
     */
    public Context context;
    public String projectName;
    public String projectVersion;
    public String host;
    public int port;
    public int timeout;
    public String userId;
    public String sessionId;
    public String deviceId;
    public String logType;
    public String logSource;
    public String logVersion;
    public String sendTime;
    public String networkType;
    public String sdkVersion;
    public String deviceModel;
    public String platform;
    public String countryCode;
    public String carrier;
    public String symMethod;
    public String crashStyle;
    public String appKey;
    public String appSecret;
    public String logFileMode;
    public String folderName;
    public HashMap<String, String> extraFields;

    public LogRecord() {
    }
}
