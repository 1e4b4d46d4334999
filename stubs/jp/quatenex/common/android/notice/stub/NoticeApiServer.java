/*
 * Stand-in for the notice API server that the notice SDK reaches at LineNoticeConfig's API host.
 * A JDK HttpServer on 127.0.0.1 and a free port, holding in memory the documents, events, notices
 * and images it is given, and every log it is sent. Routes (all GET, JSON in the {"result":{...}}
 * envelope, gzip-compressed when the request accepts gzip):
 *   /v1/{appId}/android/{board}/documents?oldestId=&size=&categories=   page of board documents
 *   /v1/{appId}/android/{board}/documents/newcount?since=&categories=   documents registered after since
 *   /v1/{appId}/android/{board}/document/{documentId}                   one document's text as held
 *   /v1/{appId}/android/log/{subCategory}/{id}                          records the log
 *   /v1/{appId}/android/marketing/{category}                            marketing events
 *   /v1/{appId}/android/notices?types=&categories=                      the notice list
 *   /images/{name}                                                      banner image bytes
 * Anything else, or a document or image it does not hold, is 404 with a plain-text body.
 */
package jp.quatenex.common.android.notice.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeApiServer implements HttpHandler {
    private final HttpServer server;

    private final Map<String, List<JSONObject>> documents = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> documentTexts = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> marketingEvents = new HashMap<String, List<JSONObject>>();
    private final List<JSONObject> notices = new ArrayList<JSONObject>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** Each log received, as {subCategory, id}. */
    public final List<String[]> logs = Collections.synchronizedList(new ArrayList<String[]>());
    /** How many answers went out gzip-compressed. */
    public final AtomicInteger gzipped = new AtomicInteger();

    public NoticeApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The value for LineNoticeConfig's API host. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A board document: id (number), registered, title, lgAtcAttr.noticeCategory, ... */
    public synchronized void addDocument(String board, JSONObject document) {
        if (!documents.containsKey(board)) {
            documents.put(board, new ArrayList<JSONObject>());
        }
        documents.get(board).add(document);
    }

    /** The text answered for /{board}/document/{documentId}, kept as given. */
    public synchronized void putDocumentText(String board, String documentId, String text) {
        documentTexts.put(board + "/" + documentId, text);
    }

    public synchronized void addMarketingEvent(String category, JSONObject event) {
        if (!marketingEvents.containsKey(category)) {
            marketingEvents.put(category, new ArrayList<JSONObject>());
        }
        marketingEvents.get(category).add(event);
    }

    public synchronized void addNotice(JSONObject notice) {
        notices.add(notice);
    }

    /** Holds an image and returns its URL. */
    public synchronized String putImage(String name, byte[] bytes) {
        images.put(name, bytes);
        return getHost() + "/images/" + name;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            List<String> parts = new ArrayList<String>(Arrays.asList(path.substring(1).split("/")));
            if (parts.size() == 2 && parts.get(0).equals("images")) {
                byte[] image = getImage(parts.get(1));
                if (image != null) {
                    send(exchange, 200, "image/png", image);
                    return;
                }
            } else if (parts.size() >= 4 && parts.get(0).equals("v1") && parts.get(2).equals("android")) {
                JSONObject result = null;
                String text = null;
                List<String> rest = parts.subList(3, parts.size());
                if (rest.size() == 3 && rest.get(0).equals("log")) {
                    result = log(rest.get(1), rest.get(2));
                } else if (rest.size() == 2 && rest.get(0).equals("marketing")) {
                    result = marketing(rest.get(1));
                } else if (rest.size() == 1 && rest.get(0).equals("notices")) {
                    result = noticeList(query);
                } else if (rest.size() == 2 && rest.get(1).equals("documents")) {
                    result = documentList(rest.get(0), query);
                } else if (rest.size() == 3 && rest.get(1).equals("documents") && rest.get(2).equals("newcount")) {
                    result = newCount(rest.get(0), query);
                } else if (rest.size() == 3 && rest.get(1).equals("document")) {
                    text = getDocumentText(rest.get(0) + "/" + rest.get(2));
                }
                if (result != null) {
                    text = new JSONObject().put("result", result).toString();
                }
                if (text != null) {
                    send(exchange, 200, "application/json; charset=UTF-8", text.getBytes("UTF-8"));
                    return;
                }
            }
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private synchronized byte[] getImage(String name) {
        return images.get(name);
    }

    private synchronized String getDocumentText(String key) {
        return documentTexts.get(key);
    }

    private JSONObject log(String subCategory, String id) throws JSONException {
        logs.add(new String[] { subCategory, id });
        return new JSONObject().put("subCategory", subCategory).put("id", id).put("count", logs.size());
    }

    private synchronized JSONObject marketing(String category) throws JSONException {
        List<JSONObject> events = marketingEvents.containsKey(category) ? marketingEvents.get(category) : new ArrayList<JSONObject>();
        long lastRv = 0;
        for (JSONObject event : events) {
            lastRv = Math.max(lastRv, event.optLong("revision"));
        }
        return new JSONObject().put("lastRv", lastRv).put("count", events.size()).put("timestamp", System.currentTimeMillis())
                .put("notifications", new JSONArray(events));
    }

    /** The notices without a category or in one of the asked types or categories (all when none is asked). */
    private synchronized JSONObject noticeList(Map<String, String> query) throws JSONException {
        List<String> wanted = new ArrayList<String>();
        for (String key : new String[] { "types", "categories" }) {
            if (query.get(key) != null && query.get(key).length() > 0) {
                wanted.addAll(Arrays.asList(query.get(key).split(",")));
            }
        }
        JSONArray selected = new JSONArray();
        for (JSONObject notice : notices) {
            if (wanted.isEmpty() || !notice.has("category") || wanted.contains(notice.optString("category"))) {
                selected.put(notice);
            }
        }
        return new JSONObject().put("count", selected.length()).put("timestamp", System.currentTimeMillis())
                .put("notifications", selected);
    }

    /** The board's documents in the asked categories (all when none is asked), newest id first. */
    private synchronized List<JSONObject> select(String board, String categories) {
        List<String> wanted = categories == null || categories.length() == 0 ? null : Arrays.asList(categories.split(","));
        List<JSONObject> selected = new ArrayList<JSONObject>();
        if (documents.containsKey(board)) {
            for (JSONObject doc : documents.get(board)) {
                JSONObject attr = doc.optJSONObject("lgAtcAttr");
                if (wanted == null || (attr != null && wanted.contains(attr.optString("noticeCategory")))) {
                    selected.add(doc);
                }
            }
        }
        Collections.sort(selected, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("id"), a.optLong("id"));
            }
        });
        return selected;
    }

    private JSONObject documentList(String board, Map<String, String> query) throws JSONException {
        long oldestId = Long.parseLong(query.get("oldestId"));
        int size = Integer.parseInt(query.get("size"));
        JSONArray page = new JSONArray();
        boolean hasMore = false;
        for (JSONObject doc : select(board, query.get("categories"))) {
            if (oldestId > 0 && doc.optLong("id") >= oldestId) {
                continue;
            }
            if (page.length() == size) {
                hasMore = true;
                break;
            }
            page.put(doc);
        }
        return new JSONObject().put("count", page.length()).put("hasMore", hasMore).put("timestamp", System.currentTimeMillis())
                .put("documents", page);
    }

    private JSONObject newCount(String board, Map<String, String> query) throws JSONException {
        long since = Long.parseLong(query.get("since"));
        int count = 0;
        for (JSONObject doc : select(board, query.get("categories"))) {
            if (doc.optLong("registered") > since) {
                count++;
            }
        }
        return new JSONObject().put("count", count).put("timestamp", System.currentTimeMillis());
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bao);
            gz.write(body);
            gz.close();
            body = bao.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            gzipped.incrementAndGet();
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
