/*
 * Stand-in for the log-and-crash collector and its settings server (outside services). A JDK
 * HttpServer on 127.0.0.1 and a free port that keeps every request in memory:
 *  - POST .../v2/log: a JSON array of log entries; each entry is recorded and the answer is the
 *    status set in `status`; a 200 answer carries one {"isSuccessful": successful} per entry;
 *  - GET .../v2/<project>/logsconf: the send settings, answered from the fields below;
 *  - any other GET (a network-insight probe): 200.
 * The settings host is a fixed name, so a run reaches this server as the JVM's HTTP proxy
 * (http.proxyHost/http.proxyPort); the collector is reached by the address given to initialize.
 */
package com.pridalio.android.logncrash.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogCollectorServer {
    /** Every log entry posted, in arrival order. */
    public final List<JSONObject> entries = new CopyOnWriteArrayList<JSONObject>();
    /** "METHOD uri" of every request, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    /** Status of the answer to a log post, and the isSuccessful value given for each entry. */
    public volatile int status = 200;
    public volatile boolean successful = true;

    /** Send settings answered to logsconf. */
    public volatile boolean logEnabled = true;
    public volatile boolean sessionEnabled = true;
    public volatile boolean crashEnabled = true;
    public volatile boolean insightsEnabled = false;
    public final List<String> insightUrls = new CopyOnWriteArrayList<String>();

    private final HttpServer server;

    public LogCollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets what was received and restores the default answers. */
    public void reset() {
        entries.clear();
        requests.clear();
        insightUrls.clear();
        status = 200;
        successful = true;
        logEnabled = true;
        sessionEnabled = true;
        crashEnabled = true;
        insightsEnabled = false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] request = readAll(exchange.getRequestBody());
        requests.add(method + " " + exchange.getRequestURI());
        try {
            if ("POST".equals(method) && path.endsWith("/v2/log")) {
                JSONArray posted = new JSONArray(new String(request, StandardCharsets.UTF_8));
                JSONArray results = new JSONArray();
                for (int i = 0; i < posted.length(); i++) {
                    entries.add(posted.getJSONObject(i));
                    results.put(new JSONObject().put("isSuccessful", successful));
                }
                if (status != 200) {
                    answer(exchange, status, "{\"error\":\"status " + status + "\"}");
                } else {
                    answer(exchange, 200, new JSONObject().put("body", new JSONObject()
                            .put("data", new JSONObject().put("resultList", results))).toString());
                }
            } else if ("GET".equals(method) && path.endsWith("/logsconf")) {
                JSONObject result = new JSONObject()
                        .put("log", new JSONObject().put("enable", logEnabled))
                        .put("session", new JSONObject().put("enable", sessionEnabled))
                        .put("crash", new JSONObject().put("enable", crashEnabled))
                        .put("networkinsights", new JSONObject().put("enable", insightsEnabled)
                                .put("urls", new JSONArray(insightUrls)));
                answer(exchange, 200, new JSONObject().put("result", result).toString());
            } else {
                answer(exchange, 200, "ok");
            }
        } catch (Exception e) {
            answer(exchange, 400, String.valueOf(e));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
