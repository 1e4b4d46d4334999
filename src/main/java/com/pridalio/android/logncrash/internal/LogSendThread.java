/*
 * Batches queued log events into JSON arrays and posts them through a connector from
 * ConnectorFactory on an endless background loop. run first fetches remote settings, copies the
 * crash, session and other-log switches into static flags and reloads stored logs from files. It
 * then drains the pending queue in batches of about 1 MiB. Once that queue is empty, each pass
 * calls sendLogs, which drains the stored queue in batches of about 2 MiB. Stored logs must pass
 * checkSendCondition, which applies the flags and, when enabled, a duplicate filter kept in
 * keyCounts. Each batch gets a connector, sends once and closes it.
 */
package com.pridalio.android.logncrash.internal;

import android.os.SystemClock;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

final class LogSendThread extends Thread
{
    /**
     * Created only in the constructor and used by every batch to obtain a connector.
     */
    private ConnectorFactory connectorFactory = null;
    private LogSender logQueue = null;
    private NeloHttpTransport config = null;
    /**
     * Number of keys keyCounts may hold before putCount evicts half of them.
     */
    private int maxCacheSize = 1000;
    private boolean debugLog = true;
    /**
     * Maps a key built from body, level and type to the number of repeats seen after the first
     * occurrence.
     */
    private HashMap<String, Integer> keyCounts;
    private boolean dedupEnabled = true;

    /**
     * Stays false until run has fetched settings and reloaded files; run takes its setup branch
     * only while this is false.
     */
    private boolean initialized = false;
    /**
     * Set when the pending queue is first found empty; after that run only calls sendLogs.
     */
    private boolean sendFinished = false;
    /**
     * Checked only at the start of sendLogs, which then returns after its sleep; the run loop
     * itself keeps going.
     */
    public boolean stopped = false;

    /**
     * When set, each accepted HANDLED or CRASH log in sendLogs also starts a new session, provided
     * sessions are enabled.
     */
    public static boolean autoSession = false;
    private NetworkInsightsSender networkInsight = null;
    /**
     * Static switches shared by all instances, copied from the fetched settings in run and read by
     * checkSendCondition and sendLogs; they stay false until the first settings fetch.
     */
    private static boolean sendHandled;
    private static boolean sendSession;
    private static boolean sendOther;

    /**
     * Also creates the NetworkInsightsSender from the same record and session id. An empty host
     * falls back to a loopback host and a non-positive port falls back to a default before the
     * factory is built.
     */
    public LogSendThread(LogSender logQueue, NeloHttpTransport config, String sessionId)
    {
        keyCounts = new HashMap<String, Integer>();
        this.logQueue = logQueue;
        this.config = config;
        this.networkInsight = new NetworkInsightsSender(this.config.config, config, sessionId);
        String host = config.config.host;
        int port = config.config.port;

        synchronized (this)
        {
            if (this.connectorFactory == null)
            {
                if (host == null || host.length() <= 0)
                {
                    host = "127.0.0.1";
                }
                if (port <= 0)
                {
                    port = 10006;
                }
                this.connectorFactory =
                        new ConnectorFactory(host, port, Charset.forName("UTF-8"), 10000, "thrift");
            }
        }
    }

    /**
     * Returns the stored repeat count for key, or 0 when the map is absent, the key is empty or
     * the key is not present.
     */
    private int getCount(String key)
    {
        int count = 0;
        if (keyCounts == null || key.isEmpty())
            return count;
        try
        {
            if (keyCounts.containsKey(key))
                return keyCounts.get(key);
        }
        catch (Exception e)
        {
            // a missing or unreadable count is treated as zero
        }
        return count;
    }

    /**
     * While the map holds fewer than maxCacheSize keys, the value is simply written. At the limit,
     * the keys are sorted ascending by count with ValueComparator and the first half is removed
     * before the write. With 1000 keys, the 500 lowest counts go and the map ends with 501 keys.
     * An evicted key counts as new again in registerKey, so its log is sent again.
     */
    private void putCount(String key, int count)
    {
        int sz = (keyCounts == null ? 0 : keyCounts.size());
        if (keyCounts == null || key.isEmpty())
            return;
        if (sz < maxCacheSize)
        {
            if (count != 0)
            {
                keyCounts.remove(key);
                keyCounts.put(key, count);
            }
            else
                keyCounts.put(key, count);
        }
        else
        {
            // cache is full: drop the half of the keys with the lowest counts
            HashMap<String, Integer> map = keyCounts;
            List<String> keys = new ArrayList<String>();
            keys.addAll(map.keySet());
            Collections.sort(keys, new ValueComparator(map));
            Iterator<String> it = keys.iterator();
            int count2 = keyCounts.size();
            List<String> willRemove = new ArrayList<String>();
            for (int i = 0; i < count2 / 2; i++)
                willRemove.add(it.next());
            for (int i = 0; i < willRemove.size(); i++)
            {
                keyCounts.remove(willRemove.get(i));                
            }
            // After halving, the map is normally below the limit; the clear branch runs only if it
            // is not, and then leaves the new key as the sole entry.
            if (keyCounts.size() < maxCacheSize)
                keyCounts.put(key, count);
            else
            {
                keyCounts.clear();
                keyCounts.put(key, count);
            }
        }
    }

    private void logInfo(String tag, String msg)
    {
        if (debugLog)
            Log.i(tag, msg);
    }

    /**
     * Returns true for a key not yet seen, storing it with count 0, and false for a repeat, adding
     * 1 to its count. The key concatenates body, level and type, so a log matching an earlier one
     * in all three is rejected while that key stays cached.
     */
    private boolean registerKey(NeloLog e)
    {
        boolean result = false;
        String key = e.body + e.logLevel + e.logType;
        if (key != null)
        {
            // The ternary binds last, so the test is true when the map is null, the key is empty,
            // or the key is absent.
            if (keyCounts == null || key.isEmpty() ? true : false || !keyCounts.containsKey(key))
            {
                putCount(key, getCount(key));
                result = true;
            }
            else
            {
                putCount(key, getCount(key) + 1);
            }
        }
        return result;
    }

    /**
     * Sleeps 500 ms, then takes as many logs as the stored queue reported and builds one JSON
     * array from those that pass checkSendCondition; rejected logs are taken and dropped. The loop
     * stops taking logs once the counted JSON exceeds 2 MiB. If no log was accepted, no connector
     * is requested.
     */
    private void sendLogs()
    {
        int i;
        HashMap<String, String> title = null;
        Connector connector = null;
        String sessionId;
        int offset = 0;
        boolean result = false;
        SystemClock.sleep(500);
        if (stopped)
            return;
        int queueSize = logQueue.storedSize();
        if (queueSize > 0)
        {
            logInfo("LOGNCRASH", "message size : " + queueSize);
            StringBuffer buffer = new StringBuffer(2 * 1024 * 1024);
            int length = 0;
            sessionId = config.config.sessionId;
            for (i = 0; i < queueSize; i++)
            {
                NeloLog log = logQueue.takeStored();
                if (checkSendCondition(log))
                {                    
                    // the opening bracket is written only once the first accepted log is appended;
                    // every later accepted log is preceded by a comma
                    if (buffer.length() == 0)
                    {
                        buffer.append("[");
                    }
                    else
                    {
                        buffer.append(",");
                    }
                    // The session id is read once before the loop and replaced only when a session
                    // event is added, so logs after a crash carry the new id.
                    log.sessionId = sessionId;
                    String json = log.toJsonString(config.config, i + offset);
                    length += json.getBytes().length;
                    buffer.append(json);
                    // For example, with a crash at i = 0 and sendSession set, the crash gets index
                    // 0, the new SESSION event gets index 1 and the log at i = 1 gets index 2.
                    // This keeps indices unique within the batch.
                    if (autoSession && (log.logType.equals("HANDLED") || log.logType.equals("CRASH")) && sendSession)
                    {
                        offset += 1;
                        try
                        {
                            buffer.append(",");
                            sessionId =
                                    DeviceInfo.valueOrDefault(UUID.randomUUID(), "-")
                                            .toUpperCase();
                            // The new id is written back to the shared record, so later batches
                            // and newly created events keep using it.
                            config.config.sessionId = sessionId;
                            NeloLog sessionLog =
                                    config.createEvent(
                                            DeviceInfo.firstNonEmpty("Session created", "Log"),
                                            "INFO", System.currentTimeMillis(), null);
                            sessionLog.logType = "SESSION";
                            buffer.append(sessionLog.toJsonString(config.config,
                                    i + offset));
                        }
                        catch (Exception e)
                        {
                            Log.e("LOGNCRASH", "[sendInteranl] : " + e.getMessage());
                        }
                    }
                    if (length > 2 * 1024 * 1024) break;
                }
            }
            if (buffer.length() == 0)
                return;
            buffer.append("]");
            try
            {
                String requestString = "";
                logInfo("LOGNCRASH", "[NeloHttpTransport] send connector");
                connector = connectorFactory.getConnector();
                requestString = buffer.toString();
                logInfo("LOGNCRASH", "[NeloHttpTransport] : " + requestString);
                logInfo("LOGNCRASH", "[NeloHttpTransport] end connector");
                // A null connector comes from getConnector when the host is not an http or https
                // URL; the failure is logged and these logs are not sent.
                result = (connector != null && !requestString.isEmpty());
                if (result)
                {
                    connector.send(requestString);
                }
                else
                {
                    Log.e("LOGNCRASH", "[NeloHttpTransport] get connector failed ");
                }
            }
            catch (Exception e)
            {
                Log.e("LOGNCRASH",
                        "[NeloHttpTransport] connectorFactory connection Exception : "
                                + e.toString());
            }
            // The connector is closed after every attempt, whether the send succeeded or threw.
            if (connector != null)
            {
                logInfo("LOGNCRASH", "[NeloHttpTransport] close connector");
                connector.close();
            }
        }
    }

    /**
     * HANDLED and CRASH logs pass when sendHandled is set, and SESSION logs pass when sendSession
     * is set. A log that misses its own branch falls through to the sendOther branch, so a CRASH
     * log is still sent when only sendOther is on. Passing logs other than SESSION must also be
     * new to registerKey while duplicate checking is on. Any other case, or an exception such as a
     * null logType, returns false.
     */
    private boolean checkSendCondition(NeloLog event)
    {
        boolean ret = true;
        try
        {
            if ((event.logType.equals("HANDLED") || event.logType.equals("CRASH")) && sendHandled)
            {
                if (dedupEnabled) {
                    ret = registerKey(event);
                }
                return ret;
            }
            if (event.logType.equals("SESSION") && sendSession)
            {
                return ret;
            }
            if (sendOther)
            {
                if (dedupEnabled) {
                    ret = registerKey(event);
                }
                return ret;
            }
        }
        catch (Exception e)
        {
            Log.e("LOGNCRASH", "[LogSendThread] checkSendCondition error occur : " + e);
        }

        return false;
    }

    /**
     * Affects only later checks; keys already cached in keyCounts remain.
     */
    public final void setDuplicateCheck(boolean enabled)
    {
        dedupEnabled = enabled;
    }

    /**
     * The loop has no exit: the first pass performs setup, and every later pass sends.
     */
    @Override
    public final void run()
    {
        boolean ret = true;
        StringBuffer buffer;
        int length;
        int indexCount;
        Connector connector;
        String requestString;
        while (true)
        {
            // Once initialized, the loop first drains the pending queue unfiltered, then switches
            // to sendLogs for good.
            if (initialized)
            {
                if (sendFinished)
                {
                    sendLogs();
                    continue;
                }

                SystemClock.sleep(500);

                // Pending logs skip checkSendCondition and use bulk index -1, so they carry no
                // lncBulkIndex field. A batch stops after the counted JSON exceeds 1 MiB, and the
                // remaining pending logs go out on later passes.
                indexCount = logQueue.pendingSize();
                if (indexCount == 0)
                {
                    // The pending queue is not checked again after this.
                    sendFinished = true;
                    continue;
                }

                buffer = new StringBuffer(1024 * 1024);
                length = 0;
                for (int i = 0; i < indexCount; i++)
                {
                    if (i == 0)
                    {
                        buffer.append("[");
                    }
                    else
                    {
                        buffer.append(",");
                    }
                    NeloLog log = logQueue.pollPending();
                    final String json = log.toJsonString(config.config, -1);
                    length += json.getBytes().length;
                    buffer.append(json);
                    if (length > 1024 * 1024) break;
                }
                buffer.append("]");

                connector = null;
                try
                {
                    connector = connectorFactory.getConnector();
                    requestString = buffer.toString();
                    ret = (connector != null && !requestString.isEmpty());
                    if (ret)
                    {
                        connector.send(requestString);
                    }
                    else
                    {
                        Log.e("LOGNCRASH", "[NeloHttpTransport] get connector failed ");
                    }
                }
                catch (Exception e)
                {
                    Log.e("LOGNCRASH",
                            "[NeloHttpTransport] connectorFactory connection Exception : "
                                    + e.toString());
                }
                if (connector != null)
                {
                    logInfo("LOGNCRASH", "[NeloHttpTransport] close connector");
                    connector.close();
                }
            }
            else
            {
                // pick the settings server that matches the configured collector
                NetworkInsightsSender insight = networkInsight;
                // Only a host exactly equal to one fixed collector URL uses the alternate settings
                // server; every other host uses the default one.
                if (insight.config.host.equals("http://203.0.113.10:80/v2/log"))
                {
                    insight.serverUrl = insight.getSettingsUrl("http://203.0.113.20:10092");
                }
                else
                {
                    insight.serverUrl = insight.getSettingsUrl("http://settings.example");
                }
                // Resets the insight sender's URL list and counters before it fetches settings and
                // starts.
                insight.urls = new LinkedList<>();
                insight.processedCount = 0;
                insight.performanceSize = 0;
                String urlMessage = "NetworkInsight url : " + insight.serverUrl;
                this.networkInsight.fetchSettings();
                // The flags are read right after fetchSettings returns and are not refreshed by
                // this thread afterwards.
                sendHandled = networkInsight.crashEnabled;
                sendSession = networkInsight.sessionEnabled;
                sendOther = networkInsight.logEnabled;

                try
                {
                    LogRecord record = config.config;
                    LogSender queue = logQueue;
                    final String folderName = config.config.folderName;
                    final String projectName = config.config.projectName;
                    // LogFileManager is handed the queue and the record to resend stored logs; a
                    // failure is logged and setup still completes.
                    new LogFileManager(record.context, queue, folderName, projectName).resendStoredLogs(config.config);
                }
                catch (Exception e)
                {
                    Log.e("LOGNCRASH", "[File] load from file error occur : " + e.getMessage());
                }
                networkInsight.start();
                // Set last, so every later pass runs the sending branch and setup is not repeated.
                initialized = true;
            }
        }
    }

}
