/*
 * Stand-in for the game API server's game SDK core calls (com.linecorp.lgcore.LGCore): the part of
 * GameApiServer that serves /lgcore/<call>. It keeps in memory the users and their friends, the products on
 * sale, the verify tokens it issued, the players, the purchases and the messages, and answers
 * GameApiServer's {"txid", "statusCode", "statusMessage", "data"} from them. A call that needs a
 * login takes the "verifyToken" header.
 *
 * Calls: POST auth {mid, accessToken} -> {verifyToken} (the mid becomes a player);
 * GET products?productIds=a,b -> {products:[...]} (the held ones among the ids);
 * GET userDefaultInfo -> {verified, mid, purchases}; GET aggregatedInfo?parts=verify -> {verify};
 * GET friends|gameFriends?start=1&count=N -> {total, start, users:[...]} (1-based; gameFriends only
 * the friends who are players); POST message {mids, templateId, ...} (each receiver a friend);
 * POST purchase {txid, productId, ..., purchaseData} -> {orderId} (a held product, the store's
 * record for that product, an order id not seen before).
 * Status codes: 0 ok, 1 bad request, 2 not logged in, 3 not a friend, 4 unknown product,
 * 5 order already used.
 */
package com.linecorp.game.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LGCoreCalls {
    private static class Account {
        final String mid;
        final String displayName;
        final String pictureUrl;
        final List<String> friends = new ArrayList<String>();

        Account(String mid, String displayName, String pictureUrl) {
            this.mid = mid;
            this.displayName = displayName;
            this.pictureUrl = pictureUrl;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> verifyTokens = new ConcurrentHashMap<String, String>();
    private final Set<String> players = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> orderIds = Collections.synchronizedSet(new HashSet<String>());
    /** Purchases confirmed, as posted. */
    public final List<JsonObject> purchases = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Messages sent, as posted, with "from" added. */
    public final List<JsonObject> messages = Collections.synchronizedList(new ArrayList<JsonObject>());

    public synchronized void addUser(String mid, String displayName, String pictureUrl) {
        accounts.put(mid, new Account(mid, displayName, pictureUrl));
    }

    /** Makes two held users friends of each other. */
    public synchronized void addFriends(String mid, String friendMid) {
        accounts.get(mid).friends.add(friendMid);
        accounts.get(friendMid).friends.add(mid);
    }

    /** Makes a user a player of the game, as its first login does. */
    public void addPlayer(String mid) {
        players.add(mid);
    }

    public synchronized void addProduct(String productId, String currency, String price, String displayPrice) {
        JsonObject product = new JsonObject();
        product.addProperty("productId", productId);
        product.addProperty("currency", currency);
        product.addProperty("price", price);
        product.addProperty("displayPrice", displayPrice);
        products.put(productId, product);
    }

    /** The answer to a call, or null if there is no such call. */
    synchronized String answer(String method, String call, String rawQuery, String txid, String token,
            String body) {
        Map<String, String> query = parseQuery(rawQuery);
        String mid = token == null ? null : verifyTokens.get(token);
        if ("POST".equals(method) && "auth".equals(call)) {
            return auth(txid, body);
        } else if ("GET".equals(method) && "products".equals(call)) {
            return products(txid, query);
        } else if ("GET".equals(method) && "userDefaultInfo".equals(call)) {
            return userDefaultInfo(txid, mid);
        } else if ("GET".equals(method) && "aggregatedInfo".equals(call)) {
            return aggregatedInfo(txid, mid, query);
        } else if ("GET".equals(method) && ("friends".equals(call) || "gameFriends".equals(call))) {
            return friends(txid, mid, query, "gameFriends".equals(call));
        } else if ("POST".equals(method) && "message".equals(call)) {
            return message(txid, mid, body);
        } else if ("POST".equals(method) && "purchase".equals(call)) {
            return purchase(txid, mid, body);
        }
        return null;
    }

    private String auth(String txid, String body) {
        JsonObject posted = parseObject(body);
        if (posted == null || !posted.has("mid") || !posted.has("accessToken")) {
            return GameApiServer.answer(txid, 1, "mid and accessToken are required", null);
        }
        String mid = posted.get("mid").getAsString();
        String verifyToken = UUID.randomUUID().toString();
        verifyTokens.put(verifyToken, mid);
        players.add(mid);
        JsonObject data = new JsonObject();
        data.addProperty("verifyToken", verifyToken);
        return GameApiServer.answer(txid, 0, "verified", data);
    }

    private String products(String txid, Map<String, String> query) {
        JsonArray found = new JsonArray();
        String ids = query.get("productIds");
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (products.containsKey(id)) {
                    found.add(products.get(id));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("products", found);
        return GameApiServer.answer(txid, 0, "products:" + found.size(), data);
    }

    private String userDefaultInfo(String txid, String mid) {
        JsonObject data = new JsonObject();
        data.addProperty("verified", String.valueOf(mid != null));
        data.addProperty("mid", mid == null ? "" : mid);
        int count = 0;
        for (JsonObject purchase : purchases) {
            if (purchase.get("mid").getAsString().equals(mid)) {
                count++;
            }
        }
        data.addProperty("purchases", String.valueOf(count));
        return GameApiServer.answer(txid, 0, "ok", data);
    }

    private String aggregatedInfo(String txid, String mid, Map<String, String> query) {
        JsonObject data = new JsonObject();
        String parts = query.get("parts");
        for (String part : parts == null ? new String[0] : parts.split(",")) {
            if (!"verify".equals(part)) {
                return GameApiServer.answer(txid, 1, "unknown part: " + part, null);
            }
            data.addProperty("verify", String.valueOf(mid != null));
        }
        return GameApiServer.answer(txid, 0, "ok", data);
    }

    private String friends(String txid, String mid, Map<String, String> query, boolean playersOnly) {
        if (mid == null || !accounts.containsKey(mid)) {
            return GameApiServer.answer(txid, 2, "not logged in", null);
        }
        List<Account> list = new ArrayList<Account>();
        for (String friend : accounts.get(mid).friends) {
            if (!playersOnly || players.contains(friend)) {
                list.add(accounts.get(friend));
            }
        }
        int start;
        int count;
        try {
            start = Integer.parseInt(query.get("start"));
            count = Integer.parseInt(query.get("count"));
        } catch (NumberFormatException e) {
            return GameApiServer.answer(txid, 1, "start and count are required", null);
        }
        if (start < 1 || count < 1) {
            return GameApiServer.answer(txid, 1, "start and count start at 1", null);
        }
        JsonArray users = new JsonArray();
        for (int i = start - 1; i < list.size() && i < start - 1 + count; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("mid", list.get(i).mid);
            user.addProperty("displayName", list.get(i).displayName);
            user.addProperty("pictureUrl", list.get(i).pictureUrl);
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.addProperty("start", start);
        data.add("users", users);
        return GameApiServer.answer(txid, 0, "ok", data);
    }

    private String message(String txid, String mid, String body) {
        if (mid == null || !accounts.containsKey(mid)) {
            return GameApiServer.answer(txid, 2, "not logged in", null);
        }
        JsonObject posted = parseObject(body);
        if (posted == null || !posted.has("mids") || !posted.has("templateId")) {
            return GameApiServer.answer(txid, 1, "mids and templateId are required", null);
        }
        for (JsonElement to : posted.getAsJsonArray("mids")) {
            if (!accounts.get(mid).friends.contains(to.getAsString())) {
                return GameApiServer.answer(txid, 3, "not a friend: " + to.getAsString(), null);
            }
        }
        posted.addProperty("from", mid);
        messages.add(posted);
        return GameApiServer.answer(txid, 0, "sent", null);
    }

    private String purchase(String txid, String mid, String body) {
        JsonObject posted = parseObject(body);
        JsonObject record = posted == null || !posted.has("purchaseData") ? null
                : parseObject(posted.get("purchaseData").getAsString());
        if (record == null || !posted.has("productId") || !record.has("orderId") || !record.has("productId")) {
            return GameApiServer.answer(txid, 1, "productId and the store's purchase data are required", null);
        }
        String productId = posted.get("productId").getAsString();
        if (!products.containsKey(productId) || !productId.equals(record.get("productId").getAsString())) {
            return GameApiServer.answer(txid, 4, "unknown product: " + productId, null);
        }
        String orderId = record.get("orderId").getAsString();
        if (!orderIds.add(orderId)) {
            return GameApiServer.answer(txid, 5, "order already used: " + orderId, null);
        }
        posted.addProperty("mid", mid == null ? "" : mid);
        purchases.add(posted);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        return GameApiServer.answer(txid, 0, "purchased", data);
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
