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
 * The member's own data on the game server (see data; each with ?gameNo=&memberNo=&ticket=):
 *   /hsp/game/xdr (POST of an XDR request: ReqGetMyProfile, answered by AnsGetMyProfile)
 *   /hsp/game/profile/nickname?nickname=, profile/todayWords?todayWords=, profile/image (POST of
 *   the image), profile/image/delete, profiles?memberNos=, profile/detail?targetMemberNo=,
 *   profile/photoUrls?memberNos=&thumbnail=, /hsp/photo/<memberNo>-<version>[-s].png
 *   /hsp/game/social/idpIds?memberNos=, social/memberNos?idpIds=, social/friends?idp=&offset=&count=
 *   /hsp/game/ranking/info, ranking/report, ranking/scores, ranking/around   ?rankingGameNo=&rankingNo=...
 *   /hsp/game/achievement/report?achievementId=
 *   /hsp/game/amigo/propose, amigo/accept, amigo/reject, amigo/follow   ?memberNos=
 */
package com.ixrorio.hsp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import XDR.XDRException;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;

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
     * 408), BROKEN (a body with '{' and no '}') or EMPTY (a body with no '{').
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
        resetData();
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
            if (data(exchange, route, query)) {
                return;
            }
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
        if (answer.equals("EMPTY")) {
            send(exchange, 200, "text/html", "<html><body></body></html>");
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

    // The member's own data: profiles, social graph, rankings, achievements and mates.

    /** Result codes of the game server for these data. */
    public static final int NOT_EXIST_RANKING = -2130702334;
    public static final int NOT_EXIST_PROPOSAL = -2130702333;
    public static final int INVALID_PARAMETER = 4099;

    /** The ranking periods; each report goes into the current record table of each. */
    public static final String[] PERIODS = { "DAILY", "WEEKLY", "MONTHLY", "TOTAL" };

    /** What the server keeps of a member besides the session. */
    public static final class Profile {
        public String nickname = "";
        public String todayWords = "";
        public String ixrorioId = "";
        public byte[] photo;
        public int photoVersion;
        public final Set<String> achievements = new LinkedHashSet<String>();
        public final Set<Long> following = new LinkedHashSet<Long>();
        public final Set<Long> mates = new LinkedHashSet<Long>();
        /** Members who proposed to be mates of this member. */
        public final Set<Long> proposals = new LinkedHashSet<Long>();
    }

    private static final class Record {
        final long memberNo;
        final double score;
        final String extraData;

        Record(long memberNo, double score, String extraData) {
            this.memberNo = memberNo;
            this.score = score;
            this.extraData = extraData;
        }
    }

    private final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
    /** The friends of an IdP account ("facebook:alice"), each {id, nickname, photoUrl}. */
    private final Map<String, List<String[]>> idpFriends = new HashMap<String, List<String[]>>();
    /** Ranking names by "gameNo:rankingNo". */
    private final Map<String, String> rankings = new HashMap<String, String>();
    /** Record tables by "gameNo:rankingNo:period:now|past", one record per member. */
    private final Map<String, Map<Long, Record>> records = new HashMap<String, Map<Long, Record>>();

    private synchronized void resetData() {
        profiles.clear();
        idpFriends.clear();
        rankings.clear();
        records.clear();
    }

    /** What the server keeps of a member, or null for no member. */
    public synchronized Profile profile(long memberNo) {
        if (!members.containsKey(memberNo)) {
            return null;
        }
        if (!profiles.containsKey(memberNo)) {
            profiles.put(memberNo, new Profile());
        }
        return profiles.get(memberNo);
    }

    /** A new member, mapped to the IdP account ("google:bob") unless it is null. */
    public synchronized long addMember(String account) {
        Member member = newMember();
        if (account != null) {
            map(account, member);
        }
        return member.memberNo;
    }

    /** Maps an IdP account to the member. */
    public synchronized void addAccount(String account, long memberNo) {
        map(account, members.get(memberNo));
    }

    /** A friend of an IdP account, as the IdP lists it. */
    public synchronized void addIdpFriend(String account, String id, String nickname, String photoUrl) {
        if (!idpFriends.containsKey(account)) {
            idpFriends.put(account, new ArrayList<String[]>());
        }
        idpFriends.get(account).add(new String[] { id, nickname, photoUrl });
    }

    public synchronized void addRanking(int gameNo, int rankingNo, String name) {
        rankings.put(gameNo + ":" + rankingNo, name);
    }

    /** Ends the current period: its records become the previous period's, and it starts empty. */
    public synchronized void endPeriod(int gameNo, int rankingNo, String period) {
        Map<Long, Record> current = records.remove(gameNo + ":" + rankingNo + ":" + period + ":now");
        records.put(gameNo + ":" + rankingNo + ":" + period + ":past", current != null ? current : new HashMap<Long, Record>());
    }

    /** The member's score in the ranking's current periods, as a report of the member puts it. */
    public synchronized void putScore(int gameNo, int rankingNo, long memberNo, double score, String extraData) {
        for (String period : PERIODS) {
            String key = gameNo + ":" + rankingNo + ":" + period + ":now";
            if (!records.containsKey(key)) {
                records.put(key, new HashMap<Long, Record>());
            }
            Record old = records.get(key).get(memberNo);
            if (old == null || old.score < score) {
                records.get(key).put(memberNo, new Record(memberNo, score, extraData));
            }
        }
    }

    /**
     * Answers the game server's data routes and the photos; false for any other route.
     */
    private boolean data(HttpExchange exchange, String route, Map<String, String> query) throws IOException, JSONException {
        if (route.startsWith("/photo/")) {
            byte[] photo = photo(route.substring(7));
            if (photo == null) {
                send(exchange, 404, "text/plain", "no photo " + route);
            } else {
                send(exchange, 200, "image/png", photo);
            }
            return true;
        }
        if (!route.matches("/game/(xdr|profiles|(profile|social|ranking|achievement|amigo)/.*)")) {
            return false;
        }
        byte[] body = readBody(exchange);
        if (route.equals("/game/xdr")) {
            byte[] answer;
            try {
                answer = xdr(body, query);
            } catch (XDRException e) {
                answer = null;
            }
            if (answer == null) {
                send(exchange, 400, "text/plain", "not an XDR request the server knows");
            } else {
                send(exchange, 200, "application/octet-stream", answer);
            }
        } else {
            send(exchange, 200, "application/json", data(route.substring(6), query, body).toString());
        }
        return true;
    }

    private synchronized byte[] photo(String name) {
        int dash = name.indexOf('-');
        Profile profile = dash < 0 ? null : profile(parseLong(name.substring(0, dash)));
        if (profile == null || profile.photo == null || !name.startsWith(profile.photoVersion + ".png", dash + 1)
                && !name.startsWith(profile.photoVersion + "-s.png", dash + 1)) {
            return null;
        }
        return profile.photo;
    }

    private String photoUrl(long memberNo, Profile profile, boolean thumbnail) {
        return launching.get("photoServer") + "/" + memberNo + "-" + profile.photoVersion + (thumbnail ? "-s" : "") + ".png";
    }

    private Member sessionMember(Map<String, String> query) {
        Member member = members.get(parseLong(query.get("memberNo")));
        if (member == null || member.ticket == null || !member.ticket.equals(query.get("ticket"))) {
            return null;
        }
        return member;
    }

    private synchronized byte[] xdr(byte[] body, Map<String, String> query) throws IOException, XDRException {
        if (body.length < 4 || java.nio.ByteBuffer.wrap(body).getInt() != ReqGetMyProfile.nMsgID) {
            return null;
        }
        ReqGetMyProfile request = new ReqGetMyProfile();
        request.Load(body, 0);
        AnsGetMyProfile answer = new AnsGetMyProfile();
        answer.header.transactionId = request.header.transactionId;
        Member member = sessionMember(query);
        if (member == null || member.memberNo != request.memberNo) {
            answer.header.status = NOT_EXIST_AUTH_DATA;
        } else {
            Profile profile = profile(member.memberNo);
            answer.profile.memberNo = member.memberNo;
            answer.profile.nickname = profile.nickname;
            answer.phoneNo = "";
            answer.ixrorioId = profile.ixrorioId;
        }
        return answer.Save();
    }

    private synchronized JSONObject data(String action, Map<String, String> query, byte[] body) throws JSONException {
        Member member = sessionMember(query);
        if (member == null) {
            return answer(NOT_EXIST_AUTH_DATA, "not logged in");
        }
        Profile mine = profile(member.memberNo);
        List<Long> memberNos = new ArrayList<Long>();
        if (query.get("memberNos") != null && !query.get("memberNos").isEmpty()) {
            for (String memberNo : query.get("memberNos").split(",")) {
                memberNos.add(parseLong(memberNo));
            }
        }
        if (action.equals("profile/nickname")) {
            mine.nickname = query.get("nickname");
        } else if (action.equals("profile/todayWords")) {
            mine.todayWords = query.get("todayWords");
        } else if (action.equals("profile/image")) {
            if (body.length == 0) {
                return answer(INVALID_PARAMETER, "no image");
            }
            mine.photo = body;
            mine.photoVersion++;
            return answer(0, "").put("photoUrl", photoUrl(member.memberNo, mine, false));
        } else if (action.equals("profile/image/delete")) {
            mine.photo = null;
        } else if (action.equals("profiles")) {
            JSONArray list = new JSONArray();
            for (Long memberNo : memberNos) {
                Profile profile = profile(memberNo);
                if (profile == null) {
                    return answer(CANNOT_FOUND_ACCOUNT, "no member " + memberNo);
                }
                list.put(new JSONObject().put("memberNo", memberNo).put("nickname", profile.nickname).put("todayWords", profile.todayWords));
            }
            return answer(0, "").put("profiles", list);
        } else if (action.equals("profile/detail")) {
            Profile profile = profile(parseLong(query.get("targetMemberNo")));
            if (profile == null) {
                return answer(CANNOT_FOUND_ACCOUNT, "no member " + query.get("targetMemberNo"));
            }
            return answer(0, "").put("todayWords", profile.todayWords);
        } else if (action.equals("profile/photoUrls")) {
            JSONObject urls = new JSONObject();
            for (Long memberNo : memberNos) {
                Profile profile = profile(memberNo);
                if (profile != null && profile.photo != null) {
                    urls.put(String.valueOf(memberNo), photoUrl(memberNo, profile, "Y".equals(query.get("thumbnail"))));
                }
            }
            return answer(0, "").put("photoUrls", urls);
        } else if (action.startsWith("social/")) {
            return social(action.substring(7), member, memberNos, query);
        } else if (action.startsWith("ranking/")) {
            return ranking(action.substring(8), member, memberNos, query);
        } else if (action.equals("achievement/report")) {
            mine.achievements.add(query.get("achievementId"));
        } else if (action.startsWith("amigo/")) {
            return amigo(action.substring(6), member, mine, memberNos);
        } else {
            return answer(INVALID_PARAMETER, "no action " + action);
        }
        return answer(0, "");
    }

    private JSONObject social(String action, Member member, List<Long> memberNos, Map<String, String> query) throws JSONException {
        if (action.equals("idpIds")) {
            JSONObject ids = new JSONObject();
            for (Long memberNo : memberNos) {
                Member other = members.get(memberNo);
                if (other != null && !other.accounts.isEmpty()) {
                    String account = other.accounts.get(0);
                    ids.put(String.valueOf(memberNo), account.substring(account.indexOf(':') + 1));
                }
            }
            return answer(0, "").put("idpIds", ids);
        } else if (action.equals("memberNos")) {
            // The ids are read as ids of the IdPs the member has accounts at.
            JSONObject nos = new JSONObject();
            for (String id : query.get("idpIds").split(",")) {
                for (String account : member.accounts) {
                    Long owner = accounts.get(account.substring(0, account.indexOf(':') + 1) + id);
                    if (owner != null) {
                        nos.put(id, owner.longValue());
                    }
                }
            }
            return answer(0, "").put("memberNos", nos);
        } else if (action.equals("friends")) {
            String idp = query.get("idp") + ":";
            for (String account : member.accounts) {
                if (account.startsWith(idp)) {
                    List<String[]> friends = idpFriends.containsKey(account) ? idpFriends.get(account) : new ArrayList<String[]>();
                    int offset = (int) parseLong(query.get("offset"));
                    int end = Math.min(friends.size(), offset + (int) parseLong(query.get("count")));
                    JSONArray list = new JSONArray();
                    for (int i = offset; i < end; i++) {
                        list.put(new JSONObject().put("id", friends.get(i)[0]).put("nickname", friends.get(i)[1]).put("photoUrl", friends.get(i)[2]));
                    }
                    return answer(0, "").put("friends", list);
                }
            }
            return answer(NOT_EXIST_AUTH_DATA, "no " + query.get("idp") + " account");
        }
        return answer(INVALID_PARAMETER, "no action social/" + action);
    }

    private JSONObject ranking(String action, Member member, List<Long> memberNos, Map<String, String> query) throws JSONException {
        String ranking = query.get("rankingGameNo") + ":" + query.get("rankingNo");
        if (!rankings.containsKey(ranking)) {
            return answer(NOT_EXIST_RANKING, "no ranking " + ranking);
        }
        if (action.equals("info")) {
            return answer(0, "").put("ranking", new JSONObject().put("gameNo", parseLong(query.get("rankingGameNo")))
                    .put("rankingNo", parseLong(query.get("rankingNo"))).put("name", rankings.get(ranking)));
        } else if (action.equals("report")) {
            putScore((int) parseLong(query.get("rankingGameNo")), (int) parseLong(query.get("rankingNo")), member.memberNo,
                    Double.parseDouble(query.get("score")), query.containsKey("extraData") ? query.get("extraData") : "");
            return answer(0, "");
        }
        Map<Long, Record> table = records.get(ranking + ":" + query.get("period") + ("Y".equals(query.get("past")) ? ":past" : ":now"));
        List<Record> ranked = new ArrayList<Record>();
        if (table != null) {
            for (Record record : table.values()) {
                if (memberNos.isEmpty() || memberNos.contains(record.memberNo) || record.memberNo == member.memberNo) {
                    ranked.add(record);
                }
            }
        }
        Collections.sort(ranked, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return a.score != b.score ? Double.compare(b.score, a.score) : Long.compare(a.memberNo, b.memberNo);
            }
        });
        JSONArray scores = new JSONArray();
        if (action.equals("around")) {
            long target = parseLong(query.get("targetMemberNo"));
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).memberNo == target) {
                    int end = Math.min(ranked.size(), i + (int) parseLong(query.get("below")) + 1);
                    for (int k = Math.max(0, i - (int) parseLong(query.get("above"))); k < end; k++) {
                        scores.put(score(ranked, k));
                    }
                }
            }
            return answer(0, "").put("scores", scores);
        } else if (action.equals("scores")) {
            int start = Math.max(1, (int) parseLong(query.get("start")));
            int end = Math.min(ranked.size(), start - 1 + (int) parseLong(query.get("count")));
            JSONObject myScore = new JSONObject().put("memberNo", member.memberNo).put("grade", 0).put("score", 0).put("extraData", "");
            for (int i = 0; i < ranked.size(); i++) {
                if (i >= start - 1 && i < end) {
                    scores.put(score(ranked, i));
                }
                if (ranked.get(i).memberNo == member.memberNo) {
                    myScore = score(ranked, i);
                }
            }
            return answer(0, "").put("myScore", myScore).put("scores", scores);
        }
        return answer(INVALID_PARAMETER, "no action ranking/" + action);
    }

    /** The record at that place; equal scores share the grade of the first of them. */
    private static JSONObject score(List<Record> ranked, int index) throws JSONException {
        int grade = index;
        while (grade > 0 && ranked.get(grade - 1).score == ranked.get(index).score) {
            grade--;
        }
        Record record = ranked.get(index);
        return new JSONObject().put("memberNo", record.memberNo).put("grade", grade + 1).put("score", record.score)
                .put("extraData", record.extraData);
    }

    private JSONObject amigo(String action, Member member, Profile mine, List<Long> memberNos) throws JSONException {
        for (Long memberNo : memberNos) {
            if (profile(memberNo) == null || memberNo == member.memberNo) {
                return answer(CANNOT_FOUND_ACCOUNT, "no other member " + memberNo);
            }
            if ((action.equals("accept") || action.equals("reject")) && !mine.proposals.contains(memberNo)) {
                return answer(NOT_EXIST_PROPOSAL, memberNo + " did not propose");
            }
        }
        for (Long memberNo : memberNos) {
            if (action.equals("propose")) {
                profile(memberNo).proposals.add(member.memberNo);
            } else if (action.equals("accept")) {
                mine.proposals.remove(memberNo);
                mine.mates.add(memberNo);
                profile(memberNo).mates.add(member.memberNo);
            } else if (action.equals("reject")) {
                mine.proposals.remove(memberNo);
            } else if (action.equals("follow")) {
                mine.following.add(memberNo);
            } else {
                return answer(INVALID_PARAMETER, "no action amigo/" + action);
            }
        }
        return answer(0, "");
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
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
