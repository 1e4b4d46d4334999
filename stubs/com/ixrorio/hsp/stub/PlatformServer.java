/*
 * Stand-in for the platform (HSP) servers: the launching server at the address the game passes to
 * HSPConfiguration.setAddressLaunching (CaramelActivity.nomadStartup's serverUrl), and the game,
 * BIP and web addresses its launching data hands out, all on one JDK HttpServer on 127.0.0.1 and a
 * free port. It keeps members, tickets, IdP accounts, issued tokens and reports in memory and
 * answers from them. Routes (GET, JSON answers with "resultCode", 0 for success):
 *   /hsp/launching?gameNo=&clientVersion=&marketCode=&zone=   the launching data (see launching)
 *   /hsp/game/login?idp=guest&deviceKey=                      the device's guest member
 *   /hsp/game/login?idp=ticket&memberNo=&ticket=              the saved session, with a new ticket
 *   /hsp/game/login?idp=&idpId=&accessToken=&accessTokenSecret=   the member of the token's account
 *                  (idp=line: the messaging account idpUserId, its token checked by the game SDK's servers)
 *   /hsp/game/map?memberNo=&ticket=&idp=&idpId=&accessToken=&accessTokenSecret=&overwrite=N|Y
 *   /hsp/game/logout, /hsp/game/withdraw, /hsp/game/suspend   ?memberNo=&ticket=
 *   /hsp/auth/tokenLogin.nhn?idp=&user=                       the IdP's token page (see tokenAnswer)
 *   /hsp/auth/login/{toast,line}, /hsp/terms/of/use, /hsp/user/certification   plain pages
 *   /hsp/bip/gamelog, /hsp/bip/metainfo, /hsp/bip/inflowstep, /hsp/bip/connectedinfo   recorded
 */
package com.ixrorio.hsp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {
    /** Result codes of the game server. */
    public static final int EXIST_SNO = -2130706430;
    public static final int CANNOT_FOUND_ACCOUNT = -2130706427;
    public static final int NOT_EXIST_AUTH_DATA = -2130665472;

    private final HttpServer server;

    /**
     * The launching data answered as is: state ("00" open, "03" newer version, "02" version fail,
     * "04"/"08"/"10" inspection, ...), maintenanceInfoUrl, serviceDomain, downloadUrl, the server
     * addresses and the toast IdP id. A test changes entries to set the launching state.
     */
    public final Map<String, String> launching = new ConcurrentHashMap<String, String>();

    /**
     * What the token page answers next: SUCCESS (a token for the user's account), REDIRECT,
     * REQUIRE_IXRORIO_TERMS, REQUIRE_IXRORIO_CERTIFICATION, any other error type, TIMEOUT (status
     * 408) or BROKEN (a body with '{' and no '}').
     */
    public volatile String tokenAnswer = "SUCCESS";
    /** Age given to members made from now on. */
    public volatile int newMemberAge = 20;

    /** Each report received, as {route, query parameters}. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Query of each request, by route, the latest last. */
    public final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<String, List<Map<String, String>>>();

    private final Map<Long, Member> members = new HashMap<Long, Member>();
    private final Map<String, Long> accounts = new HashMap<String, Long>();
    private final Map<String, Long> devices = new HashMap<String, Long>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private long nextMemberNo = 1001;

    public static final class Member {
        public final long memberNo;
        public final int age;
        public String ticket;
        public boolean suspended;
        public final List<String> accounts = new ArrayList<String>();

        Member(long memberNo, int age) {
            this.memberNo = memberNo;
            this.age = age;
        }
    }

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        reset();
    }

    /** The launching address, the value for CaramelActivity.nomadStartup's serverUrl. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hsp";
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets everything and opens the launching again. */
    public synchronized void reset() {
        members.clear();
        accounts.clear();
        devices.clear();
        tokens.clear();
        reports.clear();
        requests.clear();
        tokenAnswer = "SUCCESS";
        newMemberAge = 20;
        launching.clear();
        launching.put("state", "00");
        launching.put("maintenanceInfoUrl", getAddress() + "/maintenance");
        launching.put("serviceDomain", "IXRORIO");
        launching.put("downloadUrl", getAddress() + "/download");
        launching.put("gameServer", getAddress() + "/game");
        launching.put("lcsServer", getAddress() + "/lcs");
        launching.put("photoServer", getAddress() + "/photo");
        launching.put("bipServer", getAddress() + "/bip");
        launching.put("toastIdpId", "toast-idp");
        launching.put("lineIdpId", "line-idp");
        launching.put("lgcoreAppId", "LGWPMT");
        launching.put("lgcorePhase", "SANDBOX");
    }

    public synchronized Member member(long memberNo) {
        return members.get(memberNo);
    }

    /** The member an IdP account ("google:alice") is mapped to, or null. */
    public synchronized Long accountOwner(String account) {
        return accounts.get(account);
    }

    /** Revokes every ticket, as when the sessions expire on the server. */
    public synchronized void expireTickets() {
        for (Member member : members.values()) {
            member.ticket = null;
        }
    }

    /** The latest query of a route ("/game/login"), or null. */
    public Map<String, String> lastRequest(String route) {
        List<Map<String, String>> list = requests.get(route);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = path.startsWith("/hsp") ? path.substring(4) : path;
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!requests.containsKey(route)) {
            requests.put(route, Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        }
        requests.get(route).add(query);
        try {
            if (route.equals("/launching")) {
                send(exchange, 200, "application/json", new JSONObject(new HashMap<String, String>(launching)).toString());
            } else if (route.startsWith("/game/")) {
                send(exchange, 200, "application/json", game(route.substring(6), query).toString());
            } else if (route.equals("/auth/tokenLogin.nhn")) {
                tokenPage(exchange, query);
            } else if (route.startsWith("/bip/")) {
                Map<String, String> report = new LinkedHashMap<String, String>(query);
                report.put("route", route);
                reports.add(report);
                send(exchange, 200, "application/json", "{\"resultCode\":0}");
            } else if (route.startsWith("/auth/login/") || route.equals("/terms/of/use") || route.equals("/user/certification")) {
                send(exchange, 200, "text/html", "<html><head><title>" + route + "</title></head><body>"
                        + "<a href=\"" + getAddress() + "/auth/tokenLogin.nhn?idp=" + query.get("idp") + "&user=guest\">login</a></body></html>");
            } else {
                send(exchange, 404, "text/plain", "no route " + route);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString());
        }
    }

    private synchronized JSONObject game(String action, Map<String, String> query) throws JSONException {
        if (action.equals("login")) {
            String idp = query.get("idp");
            Member member;
            if ("guest".equals(idp)) {
                Long memberNo = devices.get(query.get("deviceKey"));
                member = memberNo != null ? members.get(memberNo) : newMember();
                devices.put(query.get("deviceKey"), member.memberNo);
            } else if ("ticket".equals(idp)) {
                member = members.get(parseLong(query.get("memberNo")));
                if (member == null) {
                    return answer(CANNOT_FOUND_ACCOUNT, "no member " + query.get("memberNo"));
                }
                if (member.ticket == null || !member.ticket.equals(query.get("ticket"))) {
                    return answer(NOT_EXIST_AUTH_DATA, "ticket expired");
                }
            } else {
                String account = account(query);
                if (account == null) {
                    return answer(NOT_EXIST_AUTH_DATA, "unknown token");
                }
                Long memberNo = accounts.get(account);
                member = memberNo != null ? members.get(memberNo) : newMember();
                map(account, member);
            }
            member.ticket = UUID.randomUUID().toString();
            member.suspended = false;
            return answer(0, "").put("memberNo", member.memberNo).put("ticket", member.ticket).put("age", member.age);
        }
        Member member = members.get(parseLong(query.get("memberNo")));
        if (member == null || member.ticket == null || !member.ticket.equals(query.get("ticket"))) {
            return answer(NOT_EXIST_AUTH_DATA, "not logged in");
        }
        if (action.equals("map")) {
            String account = account(query);
            if (account == null) {
                return answer(NOT_EXIST_AUTH_DATA, "unknown token");
            }
            Long owner = accounts.get(account);
            if (owner != null && owner != member.memberNo && !"Y".equals(query.get("overwrite"))) {
                return answer(EXIST_SNO, account + " belongs to " + owner);
            }
            map(account, member);
            return answer(0, "").put("memberNo", member.memberNo).put("ticket", member.ticket).put("age", member.age);
        } else if (action.equals("logout")) {
            member.ticket = null;
        } else if (action.equals("withdraw")) {
            members.remove(member.memberNo);
            accounts.values().removeAll(Collections.singleton(member.memberNo));
            devices.values().removeAll(Collections.singleton(member.memberNo));
        } else if (action.equals("suspend")) {
            member.suspended = true;
        } else {
            return answer(4099, "no action " + action);
        }
        return answer(0, "");
    }

    /**
     * The IdP account a token login names: "line:<idpUserId>" for the messaging account, whose
     * tokens the game SDK's servers checked; else the account this server issued the token for.
     */
    private String account(Map<String, String> query) {
        String idp = query.get("idp");
        String idpId = query.get("idpId");
        if ("line".equals(idp)) {
            boolean given = query.get("idpUserId") != null && query.get("accessToken") != null;
            return given && launching.get("lineIdpId").equals(idpId) ? "line:" + query.get("idpUserId") : null;
        }
        return launching.get("toastIdpId").equals(idpId) ? tokens.get(query.get("accessToken")) : null;
    }

    private Member newMember() {
        Member member = new Member(nextMemberNo++, newMemberAge);
        members.put(member.memberNo, member);
        return member;
    }

    private void map(String account, Member member) {
        Long owner = accounts.get(account);
        if (owner != null && members.containsKey(owner)) {
            members.get(owner).accounts.remove(account);
        }
        accounts.put(account, member.memberNo);
        if (!member.accounts.contains(account)) {
            member.accounts.add(account);
        }
    }

    private void tokenPage(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String answer = tokenAnswer;
        if (answer.equals("TIMEOUT")) {
            send(exchange, 408, "text/plain", "timeout");
            return;
        }
        if (answer.equals("BROKEN")) {
            send(exchange, 200, "text/html", "<html><body>{\"errorType\":\"SUCCESS\"</body></html>");
            return;
        }
        JSONObject json = new JSONObject().put("errorType", answer);
        if (answer.equals("SUCCESS")) {
            String token = issueToken(query.get("idp") + ":" + query.get("user"));
            json.put("access_token", token).put("access_token_secret", "secret-" + token).put("expires_in", "3600");
        } else if (answer.equals("REDIRECT")) {
            json.put("redirectUrl", getAddress() + "/auth/login/toast?idp=" + query.get("idp"));
        } else if (answer.equals("REQUIRE_IXRORIO_TERMS")) {
            json.put("resultData", new JSONObject().put("token", issueToken(query.get("idp") + ":" + query.get("user"))));
        } else if (answer.equals("REQUIRE_IXRORIO_CERTIFICATION")) {
            json.put("resultData", new JSONObject().put("certifToken", issueToken(query.get("idp") + ":" + query.get("user"))));
        }
        send(exchange, 200, "text/html", "<html><body><pre>" + json + "</pre></body></html>");
    }

    private synchronized String issueToken(String account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    private static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("resultCode", code).put("resultMessage", message);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                query.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
