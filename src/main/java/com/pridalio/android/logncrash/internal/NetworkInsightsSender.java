/*
 * Fetches remote logging settings, saves them to a per-project JSON file, and can probe a list of
 * URLs and send their status and latency as one JSON array through the transport's connector.
 * fetchSettings sends a GET to serverUrl, reads the log, session, crash and networkinsights flags
 * and the URL list, then saveSettings writes them to disk. On an empty response or a JSON error,
 * loadDefaultSettings sets the three flags true and then restores them from the saved file if it
 * exists. run calls sendPerformance only when networkInsightsEnabled is true and urlArray is
 * non-null, and only a successful parse in fetchSettings sets both. sendMessage chooses HTTP or
 * HTTPS from the URL text; Flag 0 returns the body and any other flag returns "code latency".
 */
package com.pridalio.android.logncrash.internal;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkInsightsSender extends Thread {
    /**
     * Set to urls.size() at the start of sendPerformance.
     */
    public int                             performanceSize = 0;
    /**
     * Incremented once per probed URL, including failed probes; sendPerformance compares it with
     * urls.size() to decide where commas go.
     */
    public int                             processedCount  = 0;
    public boolean                         logEnabled      = false;
    public boolean                         sessionEnabled  = false;
    public boolean                         crashEnabled    = false;
    public LogRecord                       config          = null;
    public String                          serverUrl;
    /**
     * Both paths are set in the constructor, giving
     * <filesDir>/logncrashAndroid/<projectName>/lnc_settings.data.
     */
    private String                         settingsDir            = "";
    private String                         settingsFilePath       = "";
    private String                         sessionId;
    private boolean                        networkInsightsEnabled = false;
    private boolean                        settingsLoaded         = false;
    private NeloHttpTransport              transport              = null;
    /**
     * Package-private list filled by fetchSettings, written by saveSettings and walked by
     * sendPerformance.
     */
    LinkedList<String>                     urls;
    /**
     * Non-null only after fetchSettings has parsed a URL list; run treats it as the signal that
     * probing can start.
     */
    private JSONArray                      urlArray               = null;
    /**
     * Kept in fields so the disconnect after each try block also runs when the request throws
     * part-way.
     */
    private HttpsURLConnection             httpsConnection        = null;
    private HttpURLConnection              httpConnection         = null;

    /**
     * Reads p_config.context, so the context must be set; settings are not fetched here and the
     * thread is not started.
     */
    NetworkInsightsSender(LogRecord p_config, NeloHttpTransport p_transport, String sId) {

        config = p_config;
        transport = p_transport;
        sessionId = sId;

        settingsDir = p_config.context.getFilesDir() + File.separator + "logncrashAndroid" + File.separator + p_config.projectName;
        settingsFilePath = settingsDir + File.separator + "lnc_settings.data";

        String networkInsightStr = "NetworkInsight File Path : " + settingsFilePath;
    }

    /**
     * Builds a flat string map and returns it as JSON text. Event fields are put last, so a field
     * such as "logLevel" or "SessionID" in e.fields replaces the value set earlier. Any exception
     * clears the map and returns "{}".
     */
    private String eventToJson(NeloLog e) {
        JSONObject resultJson = null;
        HashMap<String, String> rawJson = new HashMap<String, String>();
        try {
            putIfValid(rawJson, "body", e.body);
            putIfValid(rawJson, "SessionID", e.sessionId);
            putIfValid(rawJson, "logSource", transport.getLogSource());
            putIfValid(rawJson, "logType", e.logType);
            putIfValid(rawJson, "logLevel", e.logLevel);
            putIfValid(rawJson, "projectName", config.projectName);
            putIfValid(rawJson, "logVersion", "v2");
            putIfValid(rawJson, "projectVersion", config.projectVersion);
            putIfValid(rawJson, "host", NetworkUtils.getHost(config.context));
            putIfValid(rawJson, "NetworkType", NetworkUtils.getNetworkType(config.context));
            putIfValid(rawJson, "UserID", config.userId);
            putIfValid(rawJson, "DeviceID", config.deviceId);
            putIfValid(rawJson, "SdkVersion", "android-sdk-2.6.2");
            putIfValid(rawJson, "DeviceModel", Build.MODEL);
            putIfValid(rawJson, "Platform", "Android " + Build.VERSION.RELEASE);
            putIfValid(rawJson, "CountryCode", transport.countryCode);
            putIfValid(rawJson, "Carrier", transport.carrier);
            // Comes from config, not from the event being converted.
            putIfValid(rawJson, "sendTime", String.valueOf(config.sendTime));

            // SymMethod and CrashStyle are added only for CRASH and HANDLED events.
            if (e.logType != null && (e.logType.equals("CRASH") || e.logType.equals("HANDLED"))) {
                putIfValid(rawJson, "SymMethod", config.symMethod);
                putIfValid(rawJson, "CrashStyle", config.crashStyle);
            }


            // Replaces a null fields map with an empty one so the loop below can iterate it.
            if( e.fields == null ) {
                e.fields = new HashMap<String, String>();
            }

            for (Map.Entry<String, String> entry2 : e.fields.entrySet()) {
                putIfValid(rawJson, entry2.getKey(), entry2.getValue());
            }
            resultJson = new JSONObject(rawJson);

        } catch (Exception ex) {
            Log.e("LOGNCRASH", "[NeloEventToJSONString] Could not parse malformed JSON : " + ex);

            rawJson.clear();
            resultJson = new JSONObject(rawJson);

        }

        return resultJson.toString();
    }


    /**
     * Returns "" for a null or missing file and null when reading throws. The file is read with
     * one read call into a buffer the size of the file, and decoded with the platform default
     * charset.
     */
    private String readFile(File originFile) {
        if (originFile == null || !originFile.exists()) {
            return "";
        }

        String resultText = "";
        try {
            FileInputStream fis = new FileInputStream(originFile);
            byte[] readData = new byte[(int) originFile.length()];
            fis.read(readData);
            fis.close();
            resultText = new String(readData);
        } catch (Exception e) {
            String FileExceptionStr = "[networkInsight] read Exception : " + e.toString();
            resultText = null;
        }

        return resultText;

    }


    /**
     * With Flag 0, returns the response body. Otherwise returns "code latency", where latency is
     * only the time of connect() in milliseconds; a 200 reply after an 87 ms connect gives "200
     * 87". Any exception gives "-400 10000".
     */
    private String fetchHttp(String url_, int Flag) {
        int response_code = -400;
        int response_time = 10000;
        String result = "";
        try {
            URL httpURL = new URL(url_);
            httpConnection = (HttpURLConnection) httpURL.openConnection();
            if (httpConnection != null) {
                httpConnection.setRequestMethod("GET");
                httpConnection.setConnectTimeout(10000);
                httpConnection.setReadTimeout(10000);
                long before = System.currentTimeMillis();
                httpConnection.connect();
                long after = System.currentTimeMillis();
                response_time = (int) (after - before);
                response_code = httpConnection.getResponseCode();

                if (Flag == 0) {
                    // HttpURLConnection.getInputStream throws for error status codes, so a 404
                    // here becomes "-400 10000" in the catch below.
                    InputStream in = httpConnection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int count = -1;

                    while (true) {
                        count = in.read(buf, 0, buf.length);
                        if (count == -1) {
                            break;
                        }
                        out.write(buf, 0, count);
                    }
                    byte[] b = out.toByteArray();
                    result = new String(b);
                } else {

                    result = String.valueOf(response_code) + " " + String.valueOf(response_time);

                }


            } else {
                Log.e("LOGNCRASH", "[initPerformance] httpURLConnection failed");
                result = "";
            }
        } catch (Exception e) {
            response_code = -400;
            response_time = 10000;
            result = String.valueOf(response_code) + " " + String.valueOf(response_time);
            Log.e("LOGNCRASH", "[initPerformance] MalformedURLException occur : " + e.getMessage());
        }
        if (httpConnection != null) {
            httpConnection.disconnect();
        }


        return result;

    }

    /**
     * Skips entries whose key or value is null or empty, so blank values never appear in the JSON.
     */
    private static void putIfValid(HashMap map, String key, String value) {
        if (map == null) {
            Log.i("LOGNCRASH", "[NeloEventToJSONString] map is null");
        } else if (key == null || key.isEmpty() || value == null || value.isEmpty()) {

        } else {
            map.put(key, value);
        }
    }


    /**
     * Returns true without writing when the file does not exist or the data is null, so callers
     * must create the file first. It returns false only when the write throws.
     */
    private boolean writeFile(File targetFile, byte[] targetData) {
        if (targetFile == null || !targetFile.exists() || targetData == null) {
            return true;
        }

        try {
            FileOutputStream fos = new FileOutputStream(targetFile);
            String stringData = new String(targetData);

            fos.write(targetData);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("LOGNCRASH", "[networkInsight] FileOutputStream ERROR : " + e.toString());
            return false;
        }
        return true;
    }


    /**
     * Same contract as fetchHttp, but with 20-second timeouts. The cast means a plain-HTTP URL
     * would throw and produce "-400 10000"; sendMessage routes only https URLs here.
     */
    private String fetchHttps(String url_, int Flag) {
        int response_code = -400;
        int response_time = 10000;
        String result = "";

        try {
            URL httpsURL = new URL(url_);
            httpsConnection = (HttpsURLConnection) httpsURL.openConnection();

            httpsConnection.setRequestMethod("GET");
            httpsConnection.setConnectTimeout(20000);
            httpsConnection.setReadTimeout(20000);
            long before = System.currentTimeMillis();
            httpsConnection.connect();
            long after = System.currentTimeMillis();
            response_time = (int) (after - before);
            response_code = httpsConnection.getResponseCode();

            if (Flag == 0) {
                InputStream in = httpsConnection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int count = -1;

                while (true) {
                    count = in.read(buf, 0, buf.length);
                    if (count == -1) {
                        break;
                    }
                    out.write(buf, 0, count);
                }
                byte[] b = out.toByteArray();
                result = new String(b);
            } else {

                result = Integer.toString(response_code) + " " + String.valueOf(response_time);
            }

        } catch (Exception e) {
            response_code = -400;
            response_time = 10000;
            result = String.valueOf(response_code) + " " + String.valueOf(response_time);
            Log.e("LOGNCRASH", "[initPerformance] MalformedURLException occur : " + e.getMessage());
        }
        if (httpsConnection != null) {
            httpsConnection.disconnect();
        }
        return result;

    }


    /**
     * Enables all three flags first, then overrides them from the saved file when it exists. A
     * read or parse failure leaves them true. networkInSightsStatus and urls in the file are not
     * read back, so networkInsightsEnabled and urls keep their current values.
     */
    private void loadDefaultSettings() {
        logEnabled = true;
        sessionEnabled = true;
        crashEnabled = true;
        try {
            File jsonFile = new File(settingsFilePath);
            String NetworkFileStr = "[networkInsight] setDefault file path : " + settingsFilePath;

            if (jsonFile.exists()) {
                String jsonContents = readFile(jsonFile);
                // If readFile returned null or an empty string, this constructor throws and the
                // catch keeps the defaults.
                JSONObject jsonObject = new JSONObject(jsonContents);
                logEnabled = jsonObject.getBoolean("logStatus");
                sessionEnabled = jsonObject.getBoolean("sessionStatus");
                crashEnabled = jsonObject.getBoolean("crashStatus");

            }
        } catch (Exception e) {
            String networkInsightExceptionStr = "[networkInsight] setDefault Exception : " + e.toString();

        }

        String logString = "[networkInsight] logStatus : " + logEnabled;
        String sessionString = "[networkInsight] sessionStatus : " + sessionEnabled;
        String crashString = "[networkInsight] crashStatus : " + crashEnabled;

    }


    private synchronized String sendMessage(String url, int Flag) {
        String result = "";
        if (url.contains("http://")) {
            result = fetchHttp(url, Flag);

        } else if (url.contains("https://")) {
            result = fetchHttps(url, Flag);
        }

        String NetworkSendMsgStr = "[networkInsight] SendMessage result : " + result;

        return result;
    }


    /**
     * Deletes any existing file and creates a new one. If the file still exists after the delete,
     * the else branch reloads the flags from that file instead of writing. Exceptions are only
     * logged.
     */
    private void saveSettings() {
        try {
            File tempDir = new File(settingsDir);
            if (!tempDir.isDirectory()) {
                tempDir.mkdirs();
            }
            File jsonFile = new File(settingsFilePath);
            if (jsonFile.exists()) {
                jsonFile.delete();
            }
            if (!jsonFile.exists()) {
                jsonFile.createNewFile();
                if (jsonFile.exists()) {
                    JSONObject setJson = new JSONObject();
                    setJson.put("logStatus", logEnabled);
                    setJson.put("sessionStatus", sessionEnabled);
                    setJson.put("crashStatus", crashEnabled);
                    setJson.put("networkInSightsStatus", networkInsightsEnabled);
                    JSONArray jsonArr = new JSONArray();
                    // Writes the URLs in list order, so the saved array matches the probe order.
                    for (int i = 0; i < urls.size(); i++) {
                        jsonArr.put(urls.get(i));

                    }

                    setJson.put("urls", jsonArr);

                    writeFile(jsonFile, setJson.toString().getBytes());

                }
            } else {
                Log.e("LOGNCRASH", "[networkInsight] delete failed. setDefaultSetting");
                loadDefaultSettings();
            }
        } catch (Exception e) {
            Log.e("LOGNCRASH", "[networkInsight] saveSettingsAPI set Recreate failed : " + e.toString());
        }

    }


    /**
     * Probes each URL with Flag 1, sleeping 500 ms before each probe, and turns each result into
     * one event appended to a JSON array string. For example, "200 87" gives Status "200" and
     * Latency "87".
     */
    private synchronized void sendPerformance() {
        String url;
        String tempString = "";
        String logStr = "";
        performanceSize = urls.size();

        String Returnpairstr = "[networkInsight] performance size : " + performanceSize;

        logStr += "[";

        for (int i = 0; i < urls.size(); i++) {
            try {
                url = urls.get(i);
                // Counted before the probe, so the separator test below already includes the
                // current URL.
                processedCount++;
                SystemClock.sleep(500);
                tempString = sendMessage(url, 1);
            } catch (Exception ex) {
                processedCount++;
                continue;
            }

            try {
                NeloLog event = new NeloLog("NETWORKINSIGHTS LOG", "INFO", "NETWORKINSIGHTS", config.logSource, config, sessionId);

                if( event.fields == null ) {
                    event.fields = new HashMap<String, String>();
                }

                String sysPutStr = "sysPut url : " + url;

                event.addExtraField("NIVersion", "1.1.0");
                event.addExtraField("Latency", tempString.split(" ")[1]);

                event.addExtraField("Url", url);
                event.addExtraField("Status", tempString.split(" ")[0]);
                logStr += eventToJson(event);
                // With processedCount starting at zero, the last URL brings the count to
                // urls.size() and gets no trailing comma.
                if (processedCount < urls.size()) {
                    logStr += ",";
                }

            } catch (Exception ex) {
                Log.e("LOGNCRASH", "[networkInsight] performance_measurement error : " + ex);
            }
        }

        logStr += "]";

        // "[]" is two bytes, so the array is sent only when at least one event was appended.
        if (logStr.getBytes().length > 2) {
            Connector connector = null;
            try {
                connector = transport.connectorFactory.getConnector();
                if (connector != null && !logStr.isEmpty()) {
                    connector.send(logStr);
                } else {
                    Log.e("LOGNCRASH", "[NeloHttpTransport] get connector failed : " + transport.config.host + ":" + transport.config.port);
                }
            } catch (Exception e) {
                Log.e("LOGNCRASH", "[NeloHttpTransport] connectorFactory connection Exception : " + e.toString());
            }
            // Closes the connector after both a successful send and a failed one.
            if (connector != null) {
                connector.close();
            }
        }

    }


    public final String getSettingsUrl(String host) {
        String setUrl;
        if (host.equals("http://203.0.113.10:10092")) {
            setUrl = host + "/v2/settings" + "/" + config.projectName + "/" + "logsconf";
        } else {
            setUrl = host + "/v2" + "/" + config.projectName + "/" + "logsconf";
        }
        return setUrl;
    }


    public final synchronized void fetchSettings() {
        String response = sendMessage(this.serverUrl, 0);
        // An empty response falls back to the defaults; a failed HTTP fetch returns "-400 10000"
        // instead, which fails JSON parsing and reaches the same fallback through the catch.
        if (response == null || response.isEmpty()) {
            loadDefaultSettings();
        } else {

            String Settingserverstr = "[networkInsight] SettingServerResponse : " + response;

            try {
                JSONObject settingsJSON = new JSONObject(response);
                logEnabled = settingsJSON.getJSONObject("result").getJSONObject("log").getBoolean("enable");
                sessionEnabled = settingsJSON.getJSONObject("result").getJSONObject("session").getBoolean("enable");
                crashEnabled = settingsJSON.getJSONObject("result").getJSONObject("crash").getBoolean("enable");
                networkInsightsEnabled = settingsJSON.getJSONObject("result").getJSONObject("networkinsights").getBoolean("enable");
                // getString coerces the value to text, which is then parsed as a JSON array, so
                // the server may send either an array or a string holding one.
                String test = settingsJSON.getJSONObject("result").getJSONObject("networkinsights").getString("urls");
                urlArray = new JSONArray(test);
                for (int i = 0; i < urlArray.length(); i++) {
                    try {

                        // offer appends without clearing, so repeated fetches add to the existing
                        // URLs, duplicates included.
                        urls.offer(urlArray.getString(i));
                    } catch (Exception e) {
                        Log.e("LOGNCRASH", "[networkInsight] performance_array " + e.getMessage());

                    }
                }

                saveSettings();

            } catch (JSONException e) {
                String Settingsjsonstr = "[networkInsight] server response json parsing failed : " + e.toString();
                loadDefaultSettings();

            }
        }

    }

    @Override
    public final void run() {
        // Does nothing unless fetchSettings has already enabled the feature and parsed a URL list.
        if (networkInsightsEnabled) {
            if (urlArray != null) {

                sendPerformance();

            }
        }

    }


}
