/*
 * Posts a JSON array of log entries to the configured host and writes any entry the server did not
 * accept to a local log file. send prepares the transport by API level and then passes the payload
 * to sendByHttps, which writes it, reads the reply and walks the entries. On level 8 and below
 * that transport is an AndroidHttpClient reused across calls; above it, send opens a fresh
 * HttpURLConnection or HttpsURLConnection on each call, chosen by the host's scheme. close does
 * not tear down at once: it schedules a ConnectorCloseTask on a daemon timer, and that task calls
 * dispose after the timeout unless the closed flag is already set.
 */
package com.pridalio.android.logncrash.internal;

import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpsConnector implements Connector {

    private boolean ready = false;
    private final String host;

    /**
     * Package-visible so ConnectorCloseTask can switch it; only that task sets it to true, and
     * once it is true later close calls schedule nothing.
     */
    AtomicBoolean closed = new AtomicBoolean(false);
    private Timer timer = null;
    private TimerTask closeTask = null;
    /**
     * Delay in milliseconds between close and the actual dispose. It is separate from the 5000 ms
     * connect and read timeouts used in send.
     */
    private int timeout = 10000;

    /**
     * A given device uses only some of these: the client on API level 8 and below, or one of the
     * two connections above it, depending on the host scheme.
     */
    private HttpsURLConnection httpsConnection = null;
    private HttpURLConnection httpConnection = null;
    private AndroidHttpClient httpClient = null;

    public HttpsConnector(String url) {

        host = url;
        String message = "[HttpsConnector] host : " + host;

        // Daemon timer, so a pending close task does not keep the process from exiting.
        timer = new Timer(true);
        closed.set(false);
    }

    @Override
    public final synchronized void close() {

        try {
            // timer is null after dispose, so once the connector is disposed, or once the task has
            // set closed, a close call only takes the else branch.
            if (!closed.get() && timer != null) {
                String message = "[HttpsConnector] close (" + System.currentTimeMillis() + ")" + " called close";

                if (closeTask != null) {   //1번째 closetask 가 실행되기전에 2번째 closetask가 요청 되면 종료되지 않는다.
                    // Cancelling the earlier task restarts the delay. With the 10000 ms timeout,
                    // close calls at 0 s and 4 s dispose at about 14 s, not 10 s.
                    closeTask.cancel();
                    closeTask = null;
                }

                closeTask = new ConnectorCloseTask(this);
                timer.schedule(closeTask, timeout);
            } else {
                String message = "[HttpsConnector] close (" + System.currentTimeMillis() + ")" + " called close " + " : already Closed";
            }
        } catch(Exception e) {
            // If building or scheduling the task throws, the connector is disposed at once instead
            // of after the delay.
            Log.e("LOGNCRASH", "[HttpsConnector] close occur error : " + e.toString() + " / " + e.getMessage());
            Log.e("LOGNCRASH", "[HttpsConnector] force close transport");
            dispose();
        }
    }

    @Override
    public final synchronized void dispose() {

        // Only the HTTPS connection is disconnected here. The timer is cancelled and dropped,
        // which also discards any close task still waiting on it.
        if( Build.VERSION.SDK_INT > 8 && httpsConnection != null) {
            httpsConnection.disconnect();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public final synchronized boolean isOpen() {

        if(Build.VERSION.SDK_INT <= 8) {
            return httpClient != null;
        } else {
            return httpsConnection != null;
        }
    }

    /*
     * @param message Json 형식의 Nelo 전송 정보 데이터
     */
    @Override
    public final void send(String message) {

        // Not synchronized. Above level 8 each call replaces the connection field, and any
        // exception that escapes setup or sending is logged by the outer catch, so the caller
        // never sees one.
        try {
            if(Build.VERSION.SDK_INT <= 8) {
                try {
                    // The legacy client is built once and reused by later calls; its connect and
                    // socket timeouts are both 5000 ms.
                    if (httpClient == null) {
                        httpClient = AndroidHttpClient.newInstance("Android");
                        HttpParams params = httpClient.getParams();
                        HttpConnectionParams.setConnectionTimeout(params, 5000);
                        HttpConnectionParams.setSoTimeout(params, 5000);
                    }
                } catch(Exception e) {
                    Log.e("LOGNCRASH", "[initHttpsClientFactory] Exception occur : " + e.getMessage());
                }
            } else {
                try {
                    URL urls = new URL(host);
                    if (host.contains("http://")) {
                        httpConnection = (HttpURLConnection) urls.openConnection();
                        httpConnection.setRequestMethod("POST");
                        httpConnection.setConnectTimeout(5000);
                        httpConnection.setReadTimeout(5000);
                        httpConnection.setDoOutput(true);
                        // A chunk length of 0 asks for the default chunk size, so the body is
                        // streamed without a Content-Length header.
                        httpConnection.setChunkedStreamingMode(0);
                        httpConnection.setRequestProperty("Accept", "application/json");
                        httpConnection.setRequestProperty("Content-type", "application/json");
                    } else if (host.contains("https://")) {
                        httpsConnection = (HttpsURLConnection) urls.openConnection();
                        httpsConnection.setRequestMethod("POST");
                        httpsConnection.setConnectTimeout(5000);
                        httpsConnection.setReadTimeout(5000);
                        httpsConnection.setDoOutput(true);
                        httpsConnection.setChunkedStreamingMode(0);
                        httpsConnection.setRequestProperty("Accept", "application/json");
                        httpsConnection.setRequestProperty("Content-type", "application/json");
                    }
                } catch (MalformedURLException e) {
                    Log.e("LOGNCRASH", "[initHttpsClientFactory] MalformedURLException occur : " + e.getMessage());
                } catch (IOException e) {
                    Log.e("LOGNCRASH", "[initHttpsClientFactory] IOException occur : " + e.getMessage());
                }
            }
            sendByHttps(message);
        } catch (Exception failure) {
            Log.e("LOGNCRASH", "[sendMessage] ("  + System.currentTimeMillis() + ")" + " send failed.   Exception : " +failure.toString() + " / message : " + failure.getMessage());
        }
    }

    /**
     * Closes the stream if there is one and logs an IOException instead of throwing it; used in
     * the finally block of sendByHttps.
     */
    private static void closeQuietly(Closeable target) {
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                Log.e("LOGNCRASH", "[closeQuietly] " + e);
            }
        }
    }

    /**
     * Increments the entry's errorRate counter and appends the entry as JSON text to the log file
     * built from NeloLogger's context, sender and transport config. Example: "2" becomes 3. "3"
     * gives 4, which is over the limit, so the field stays "3". A missing or non-numeric value
     * makes parsing throw, and the field is set to "1". The append is attempted whatever the
     * counter outcome.
     */
    private static void saveFailedLog(JSONObject object) {
        int retryCount;

        try {
            String temp = object.getString("errorRate");
            retryCount = Integer.parseInt(temp) + 1;
            if(retryCount <= 3) {
                object.put("errorRate", retryCount);
            }
        } catch (Exception e) {
            try {
                object.put("errorRate", "1");
            } catch (Exception ex) {
                Log.e("LOGNCRASH", "[NeloHttp] Json_write log put Exception : " + ex.toString());
            }
        }

        try {
            /*
             * Log file 저장 매니저 생성
             * */
            LogFileManager mManager = new LogFileManager(NeloLogger.appContext,NeloLogger.getSender(), NeloLogger.getInstance().getTransport().config.logFileMode,NeloLogger.getInstance().getTransport().config.projectName);
            //log file 쓰기
            mManager.appendLog(object.toString());
        } catch (Exception e) {
            Log.e("LOGNCRASH", "[NeloHttp] File Write Failed : " + e.toString());
        }
    }

    /**
     * Returns -1 when the message is not a JSON array, 0 when it is empty or no status was read,
     * and otherwise the HTTP status; send ignores the value.
     */
    private int sendByHttps(String message) {
        InputStream is = null;
        BufferedWriter bufferedWriter = null;
        OutputStream os = null;
        OutputStreamWriter outputStreamWriter = null;
        int returnStatusCode = 0;
        String response = null;

        // A null message throws here and is caught by send. An empty one skips all work and
        // returns 0.
        if(!message.isEmpty()) {
            Log.i("LOGNCRASH", message);
            JSONArray mArray;

            try {
                // The request is parsed first so that the same entries can be matched to the
                // server's results, or saved after a failure.
                mArray = new JSONArray(message);
            } catch (Exception e) {
                Log.e("LOGNCRASH", "sendMessageByHttps : " + e.toString());
                return -1;
            }

            if(Build.VERSION.SDK_INT <= 8) {
                try {
                    HttpPost httpPost = new HttpPost(host);
                    HttpResponse httpResponse = null;
                    StringEntity stringEntity = null;

                    stringEntity = new StringEntity(message, "UTF-8");

                    httpPost.setEntity(stringEntity);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");

                    // httpClient is the one created in send. The body is only read for status 200,
                    // so response stays null for any other status or after an exception.
                    httpResponse = httpClient.execute(httpPost);
                    returnStatusCode = httpResponse.getStatusLine().getStatusCode();
                    if(returnStatusCode == 200) {
                        response = new String(EntityUtils.toByteArray(httpResponse.getEntity()));
                    }
                    // Consuming the entity releases the underlying connection back to the client
                    // for the next post.
                    httpResponse.getEntity().consumeContent();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (host.contains("http://")) {
                        // Opening the output stream starts the request on the connection set up in
                        // send.
                        os = httpConnection.getOutputStream();
                    } else if (host.contains("https://")) {
                        os = httpsConnection.getOutputStream();
                    }

                    // neither http:// nor https:// : nothing is sent
                    if (os != null) {
                        outputStreamWriter = new OutputStreamWriter(os, "UTF-8");
                        bufferedWriter = new BufferedWriter(outputStreamWriter);

                        bufferedWriter.write(message);

                        bufferedWriter.flush();
                        // The streams are closed before connect and getResponseCode, so the whole
                        // body is handed over before the status is requested. connect is ignored
                        // here because getOutputStream has already connected.
                        bufferedWriter.close();
                        outputStreamWriter.close();
                        os.close();

                        if(host.contains("http://")) {
                            httpConnection.connect();
                            returnStatusCode = httpConnection.getResponseCode();
                        } else if(host.contains("https://")) {
                            httpsConnection.connect();
                            returnStatusCode = httpsConnection.getResponseCode();
                        }

                        if(returnStatusCode == 200) {
                            if(host.contains("http://")) {
                                is = httpConnection.getInputStream();
                            } else if(host.contains("https://")) {
                                is = httpsConnection.getInputStream();
                            }
                            ByteArrayOutputStream os_response = new ByteArrayOutputStream();
                            int nRead;
                            byte[] data = new byte[1024];
                            // Reads the reply in 1024-byte chunks until end of stream, and the
                            // bytes are decoded with the platform default charset.
                            while ((nRead = is.read(data, 0, data.length)) != -1) {
                                os_response.write(data, 0, nRead);
                            }
                            byte[] arr = os_response.toByteArray();
                            response = new String(arr);
                        } else
                            response = null;
                    }
                } catch (MalformedURLException e) {
                    Log.e("LOGNCRASH", "[initHttpsClientFactory] MalformedURLException occur : " + e.getMessage());
                } catch (IOException e) {
                    Log.e("LOGNCRASH", "[initHttpsClientFactory] IOException occur : " + e.getMessage());
                } finally {
                    // Closing again here covers an exception thrown between opening the streams
                    // and the explicit closes; closeQuietly logs any IOException instead of
                    // throwing it.
                    closeQuietly(bufferedWriter);
                    closeQuietly(os);
                    closeQuietly(outputStreamWriter);
                    // Each connection is torn down after one request, which is why send opens a
                    // new one on every call.
                    if(host.contains("http://")) {
                        httpConnection.disconnect();
                    } else if(host.contains("https://")) {
                        httpsConnection.disconnect();
                    }
                }
            }

            try {
                // A null response covers any non-200 status, a caught transport exception and a
                // host with neither scheme, so every entry is handled as unsent.
                if (response == null) {     //http 에러
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject aLogData = mArray.getJSONObject(i);
                        String logType = "";
                        try {
                            logType = aLogData.getString("logType");
                        } catch(Exception e) {
                            //None log type에 로그를 읽을 수 없습니다.
                        }

                        String DmpData = "";
                        String Unity = "";
                        try {
                            Unity = aLogData.getString("Unity");
                            DmpData = aLogData.getString("DmpData");
                        } catch (Exception e) {
                        }

                        // An entry with both Unity and DmpData non-empty counts as a crash here,
                        // and the Unity side is told through LogNCrashManager.PluginCallback with
                        // "isCrash". This happens whether or not the send succeeded.
                        if (Unity != null && !Unity.isEmpty() && DmpData != null && !DmpData.isEmpty()) {
                            UnityPlayer.UnitySendMessage("LogNCrashManager", "PluginCallback", "isCrash");
                        }

                        // NETWORKINSIGHTS entries are not written to the failure file. Entries
                        // without a logType keep the empty string and are saved.
                        if (!logType.equals("NETWORKINSIGHTS")) {
                            saveFailedLog(aLogData);
                        }
                    }
                } else {    //서버와 통신 성공
                    // Expects body.data.resultList in the reply. A missing key or a non-JSON reply
                    // throws before the loop, the outer catch logs it, and no entry is saved.
                    JSONObject mJSONObject = new JSONObject(response);
                    JSONObject mJsonObjectBody = mJSONObject.getJSONObject("body");
                    JSONObject mJsonObjectData = mJsonObjectBody.getJSONObject("data");
                    JSONArray mJsonArray = mJsonObjectData.getJSONArray("resultList");

                    int logCount = mJsonArray.length();
                    Log.i("LOGNCRASH", "is response");
                    // Results are paired with request entries by position, so result i describes
                    // mArray entry i. An exception partway through stops the loop for the
                    // remaining entries.
                    for (int i = 0; i < logCount; i++) {
                        Log.i("LOGNCRASH", "get success");
                        boolean isSuccess = mJsonArray.getJSONObject(i).getBoolean("isSuccessful");
                        Log.i("LOGNCRASH", "get log from req");
                        JSONObject aLogData = mArray.getJSONObject(i);
                        Log.i("LOGNCRASH", "get unity");
                        String DmpData = "";
                        String Unity = "";
                        try{
                            Unity = aLogData.getString("Unity");
                            DmpData = aLogData.getString("DmpData");
                        } catch(Exception e) {
                        }

                        if( Unity != null && !Unity.isEmpty() && DmpData != null && !DmpData.isEmpty()) {
                            UnityPlayer.UnitySendMessage("LogNCrashManager","PluginCallback","isCrash");
                        }

                        if(!isSuccess) {
                            String logType = "";
                            try {
                                logType = aLogData.getString("logType");
                            } catch(Exception e) {
                                //None log type에 로그를 읽을 수 없습니다.
                            }

                            if (!logType.equals("NETWORKINSIGHTS")) {
                                saveFailedLog(aLogData);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("LOGNCRASH", "JSONObject : " + e.toString());
            }
        }
        return returnStatusCode;
    }
}
