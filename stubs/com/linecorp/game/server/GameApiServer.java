/*
 * Stand-in for the game API server that the game network module (ServerCommunicator) talks to.
 * A JDK HttpServer on 127.0.0.1 and a free port; callers reach it through the URL that start()
 * returns. It keeps in memory every request it gets and the JSON data posted to it, and answers
 * {"txid", "statusCode", "statusMessage", "data"} from what it holds, echoing the request's
 * "txid" header.
 *
 * Calls served: POST /data/<name> stores the JSON body as the data of that name and answers it;
 * GET /data/<name> answers the stored data (null if none). A body that is not JSON gets statusCode
 * 1; a request without a txid header gets HTTP 400; any other path HTTP 404.
 * The game SDK core's calls under /lgcore/ are served by LGCoreCalls (the field lgcore).
 */
package com.linecorp.game.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class GameApiServer {

    /** A request as the server got it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers,
                String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** Every request received, in order. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    /** The game SDK core's calls and what they hold. */
    public final LGCoreCalls lgcore = new LGCoreCalls();

    private final Map<String, JsonElement> data = new ConcurrentHashMap<String, JsonElement>();
    private volatile long replyDelay;
    private HttpServer server;

    /** Starts the server and returns its base URL, e.g. http://127.0.0.1:41234. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes the server wait this long before each reply, like a slow network. */
    public void delayReplies(long millis) {
        replyDelay = millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = readAll(exchange.getRequestBody());
        received.add(new Request(method, path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), body));
        try {
            Thread.sleep(replyDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String txid = exchange.getRequestHeaders().getFirst("txid");
        if (txid == null) {
            reply(exchange, 400, "no txid header");
        } else if (path.startsWith("/lgcore/")) {
            String answer = lgcore.answer(method, path.substring("/lgcore/".length()),
                    exchange.getRequestURI().getRawQuery(), txid,
                    exchange.getRequestHeaders().getFirst("verifyToken"), body);
            if (answer == null) {
                reply(exchange, 404, "no such call: " + path);
            } else {
                reply(exchange, 200, answer);
            }
        } else if (!path.startsWith("/data/")) {
            reply(exchange, 404, "no such call: " + path);
        } else if ("POST".equals(method)) {
            try {
                JsonElement posted = JsonParser.parseString(body);
                data.put(path, posted);
                reply(exchange, 200, answer(txid, 0, "stored", posted));
            } catch (JsonSyntaxException e) {
                reply(exchange, 200, answer(txid, 1, "body is not JSON", null));
            }
        } else if ("GET".equals(method)) {
            JsonElement held = data.get(path);
            reply(exchange, 200, answer(txid, 0, held == null ? "no data" : "found", held));
        } else {
            reply(exchange, 405, "method not allowed: " + method);
        }
    }

    static String answer(String txid, long statusCode, String statusMessage,
            JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("txid", txid);
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("statusMessage", statusMessage);
        reply.add("data", data);
        return new GsonBuilder().serializeNulls().create().toJson(reply);
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (code == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
