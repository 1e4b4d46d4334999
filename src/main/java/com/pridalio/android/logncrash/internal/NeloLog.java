/*
 * Holds one log event (body, level, type, source, session id and extra key-value fields) and turns
 * it into a single flat JSON object for upload. toJsonString merges the event's own values with
 * project, device and network values from a LogRecord, skipping any null or empty value, and adds
 * a bulk index when one is given. addField and addExtraField both store non-empty pairs, which are
 * written after the standard keys.
 */
package com.pridalio.android.logncrash.internal;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class NeloLog
{
    public String host = null;
    public String projectName = null;
    public String projectVersion = null;
    public String logType = null;
    public String logSource = null;
    public String body = null;
    /**
     * -1 means unset, in which case toJsonString uses the record's sendTime instead.
     */
    public long sendTime = -1;
    /**
     * Extra pairs written into the JSON after the standard keys; recreated by any method that
     * finds it null.
     */
    public HashMap<String, String> fields = null;
    public String logLevel = null;
    public String sessionId = null;

    /**
     * Set only by the full constructor; toJsonString reads the record passed to it instead.
     */
    private LogRecord config = null;

    public NeloLog()
    {
    	fields = new HashMap<String, String>();
    }

    /**
     * the send time is stamped on the shared record and on this event's sendTime
     */
    public NeloLog(String body, String level, String logType, String logSource,
            LogRecord config, String sid)
    {
        this.sessionId = sid;
        this.body = body;
        this.logLevel = level;
        this.logType = logType;
        this.logSource = logSource;        
        this.config = config;

        this.sendTime = System.currentTimeMillis();
        if (this.config != null)
            this.config.sendTime = String.valueOf(this.sendTime);
        // fields is still null at this point, since its initializer is null, so every event built
        // this way gets an empty map.
        if (this.fields == null)
        {
            fields = new HashMap<String, String>();
        }
    }

    /**
     * Writes one tab-indented line per field, framed by blank lines, in map iteration order; used
     * by toString.
     */
    private String fieldsToString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n");
        Set<String> keys = fields.keySet();
        for (final String key : keys)
        {
            buffer.append("\t").append("[ Key : " + key + " / Value : " + fields.get(key)).append(" ]\n");
        }

        buffer.append("\n");

        return buffer.toString();
    }

    /**
     * Skips the pair when the key or value is null or empty, so absent values are left out of the
     * JSON rather than written as null or "".
     */
    private static void putIfNotEmpty(HashMap<String, Object> map, String key, String value)
    {
        if (key == null || key.isEmpty() ||
        		value == null || value.isEmpty()) return;
        map.put(key, value);
    }

	/**
	 * Writes the body to the error log on every call. The host comes from NetworkUtils using the
	 * record's context. A bulkIndex of -1 leaves out lncBulkIndex; any other value, such as 3,
	 * adds "lncBulkIndex":"3" as a string. Any exception, such as a null record, yields the empty
	 * object "{}".
	 */
	public final String toJsonString(LogRecord config, int bulkIndex)
    {
        Log.e("NeloEvent", "[NeloEventToJSONString] start");       
        Log.e("NeloEvent", "[NeloEventToJSONString]" + body);
    	HashMap<String, Object> recordJson = new HashMap<String, Object>();
    	JSONObject jsonObject;
    	try {
            putIfNotEmpty(recordJson, "body", this.body); 
            putIfNotEmpty(recordJson, "projectName", config.projectName);
            putIfNotEmpty(recordJson, "SessionID", sessionId);
            putIfNotEmpty(recordJson, "logVersion", config.logVersion);
            putIfNotEmpty(recordJson, "projectVersion", config.projectVersion);
            // A positive event time wins; an event made with the no-argument constructor keeps -1
            // and takes the record's time.
            putIfNotEmpty(recordJson, "sendTime", sendTime > 0 ? String.valueOf(sendTime) : config.sendTime);
            putIfNotEmpty(recordJson, "host", NetworkUtils.getHost(config.context));
            putIfNotEmpty(recordJson, "NetworkType", config.networkType);
            putIfNotEmpty(recordJson, "logSource", this.logSource);
            putIfNotEmpty(recordJson, "logType", this.logType);
            putIfNotEmpty(recordJson, "logLevel", this.logLevel);
            putIfNotEmpty(recordJson, "UserID", config.userId);
            putIfNotEmpty(recordJson, "DeviceID", config.deviceId);
            putIfNotEmpty(recordJson, "SdkVersion", config.sdkVersion);
            putIfNotEmpty(recordJson, "DeviceModel", config.deviceModel);
            putIfNotEmpty(recordJson, "Platform", config.platform);
            putIfNotEmpty(recordJson, "CountryCode", config.countryCode);
            putIfNotEmpty(recordJson, "Carrier", config.carrier);           
            if (bulkIndex != -1)
            {
                putIfNotEmpty(recordJson, "lncBulkIndex", String.valueOf(bulkIndex));
            }
            if (this.fields == null)
            {
                this.fields = new HashMap<String, String>();
            }
            Set<Map.Entry<String, String>> keys = this.fields.entrySet();
            // Custom fields are put last, so a field with a standard key name, such as "logLevel",
            // replaces the event's own value.
            for (final Map.Entry<String, String> key : keys)
            {
                putIfNotEmpty(recordJson, key.getKey(), key.getValue());
            }
            jsonObject = new JSONObject(recordJson);
        } catch (Exception e) {
            Log.e("NeloEvent", "[NeloEventToJSONString] Could not parse malformed JSON");
            recordJson.clear();
            jsonObject = new JSONObject(recordJson);
        }
        return jsonObject.toString();
    }

    /**
     * Ignores the pair when the key or value is empty; a repeated key replaces its earlier value.
     */
    public final void addField(String key, String value)
    {
        if (fields == null)
            fields = new HashMap<String, String>();

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        fields.put(key, value);
    }

    /**
     * Follows the same rule as addField and stores into the same map.
     */
    public final void addExtraField(String key, String value)
    {
        if (fields == null)
            fields = new HashMap<String, String>();

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        fields.put(key, value);
    }

    @Override
    public final String toString()
    {
        return "NeloEvent{\n" + "\thost='" + host + '\'' + ",\n\tprojectName='" + projectName + '\'' 
                + ",\n\tprojectVersion='" + projectVersion + '\'' + ",\n\tlogType='" + logType + '\''
                + ",\n\tlogSource='" + logSource + '\'' + ",\n\tbody='" + body + '\''
                + ",\n\tsendTime=" + sendTime + ",\n\tfields=" + fieldsToString() + '}';
    }

}
