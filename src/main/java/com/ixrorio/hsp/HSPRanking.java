/*
 * Reads a ranking's game and ranking numbers from the game server and queries its score records.
 * Every query sends those two numbers through params(). Each public query comes in a pair that
 * differs only in the past flag, and both members of a pair go to queryAround ("ranking/around")
 * or queryByScope ("ranking/scores"). scores() turns the answer's "scores" array into HSPScore
 * objects. reportRankingScore and loadRanking are static: the report takes its game number from
 * HSPCore, while the load takes one from the caller.
 */
package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.server.HSPGameService;
import com.ixrorio.hsp.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A ranking of the game, as loadRanking reads it from the game server, and the queries of its
 * records for a period: the current one, or the one before it (the "Previous" forms).
 */
public class HSPRanking {
    private static final String TAG = "HSPRanking";

    /**
     * mCode is the text sent as the "period" parameter, for example "WEEKLY".
     */
    public enum HSPRankingPeriod {
        HSP_RANKINGPERIOD_DAILY("DAILY"),
        HSP_RANKINGPERIOD_WEEKLY("WEEKLY"),
        HSP_RANKINGPERIOD_MONTHLY("MONTHLY"),
        HSP_RANKINGPERIOD_TOTAL("TOTAL");

        private final String mCode;

        HSPRankingPeriod(String code) {
            mCode = code;
        }
    }

    public enum HSPRankingScope {
        HSP_RANKINGSCOPE_ALL
    }

    public interface HSPReportRankingScoreCB {
        void onScoreReport(HSPResult result);
    }

    public interface HSPLoadRankingCB {
        void onRankingLoad(HSPRanking ranking, HSPResult result);
    }

    public interface HSPQueryScoresAroundMemberNoCB {
        void onScoresReceive(List<HSPScore> scores, HSPResult result);
    }

    public interface HSPQueryScoresByScopeCB {
        void onScoresReceive(HSPScore myScore, List<HSPScore> scores, HSPResult result);
    }

    /**
     * These come from loadRanking's answer and are 0 when the key is missing, because optInt
     * defaults to 0.
     */
    private final int mGameNo;
    private final int mRankingNo;
    private final String mName;

    private HSPRanking(JSONObject ranking) {
        mGameNo = ranking.optInt("gameNo");
        mRankingNo = ranking.optInt("rankingNo");
        mName = ranking.optString("name");
    }

    /**
     * Adds the score to the ranking's current periods; the extra data and the callback may be
     * null.
     */
    public static void reportRankingScore(double score, int rankingNo, String extraData, final HSPReportRankingScoreCB callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The game number comes from the HSPCore singleton, not from a parameter.
        params.put("rankingGameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
        params.put("rankingNo", Integer.toString(rankingNo));
        // Double.toString formats the score, so 1500 is sent as "1500.0", and 12345678 is sent in
        // scientific form as "1.2345678E7".
        params.put("score", Double.toString(score));
        params.put("extraData", extraData);
        HSPGameService.request("ranking/report", params, new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                Log.d(TAG, "reportRankingScore : " + result);
                // The callback is checked for null because the method allows a null callback.
                if (callback != null) {
                    callback.onScoreReport(result);
                }
            }
        });
    }

    public static void loadRanking(int gameNo, int rankingNo, final HSPLoadRankingCB callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("rankingGameNo", Integer.toString(gameNo));
        params.put("rankingNo", Integer.toString(rankingNo));
        HSPGameService.request("ranking/info", params, new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                Log.d(TAG, "loadRanking : " + result);
                // On success, the ranking is read from the nested "ranking" object. On failure,
                // the callback gets null.
                callback.onRankingLoad(result.isSuccess() ? new HSPRanking(answer.optJSONObject("ranking")) : null, result);
            }
        });
    }

    /**
     * The records of the member and of up to "above" members ranked above and "below" members
     * ranked below; none when the member has no record.
     */
    public void queryScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, int above, int below, HSPQueryScoresAroundMemberNoCB callback) {
        // past=false asks for the current period; the "Previous" twin below sends past=true.
        queryAround(false, memberNo, period, above, below, callback);
    }

    public void queryPreviousScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, int above, int below, HSPQueryScoresAroundMemberNoCB callback) {
        queryAround(true, memberNo, period, above, below, callback);
    }

    /**
     * The records ranked from start (1 for the first) on, and the member's own record.
     */
    public void queryScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, int start, int count, HSPQueryScoresByScopeCB callback) {
        // A null member list means no "memberNos" parameter is sent; the scope argument is not
        // forwarded.
        queryByScope(false, null, period, start, count, callback);
    }

    public void queryPreviousScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, int start, int count, HSPQueryScoresByScopeCB callback) {
        queryByScope(true, null, period, start, count, callback);
    }

    /**
     * As queryScoresByScope, ranked among the given members and the member.
     */
    public void queryScoresByScopeInMembers(List<Long> memberNos, HSPRankingPeriod period, int start, int count, HSPQueryScoresByScopeCB callback) {
        queryByScope(false, memberNos, period, start, count, callback);
    }

    public void queryPreviousScoresByScopeInMembers(List<Long> memberNos, HSPRankingPeriod period, int start, int count, HSPQueryScoresByScopeCB callback) {
        queryByScope(true, memberNos, period, start, count, callback);
    }

    /**
     * Builds a fresh map for each query so callers can add their own keys. For example, game 5,
     * ranking 2, WEEKLY and past gives rankingGameNo=5, rankingNo=2, period=WEEKLY, past=Y, in
     * that order.
     */
    private Map<String, String> params(boolean past, HSPRankingPeriod period) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("rankingGameNo", Integer.toString(mGameNo));
        params.put("rankingNo", Integer.toString(mRankingNo));
        params.put("period", period.mCode);
        params.put("past", past ? "Y" : "N");
        return params;
    }

    private void queryAround(boolean past, long memberNo, HSPRankingPeriod period, int above, int below, final HSPQueryScoresAroundMemberNoCB callback) {
        Map<String, String> params = params(past, period);
        // These keys are added after the shared four, so the LinkedHashMap sends them last.
        params.put("targetMemberNo", Long.toString(memberNo));
        params.put("above", Integer.toString(above));
        params.put("below", Integer.toString(below));
        HSPGameService.request("ranking/around", params, new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                Log.d(TAG, "queryScoresAroundMemberNo : " + result);
                // On failure the callback gets a null list, not an empty one.
                callback.onScoresReceive(result.isSuccess() ? scores(answer) : null, result);
            }
        });
    }

    private void queryByScope(boolean past, List<Long> memberNos, HSPRankingPeriod period, int start, int count, final HSPQueryScoresByScopeCB callback) {
        Map<String, String> params = params(past, period);
        // The member filter is sent only for the InMembers variants, which pass a non-null list.
        if (memberNos != null) {
            params.put("memberNos", TextUtils.join(",", memberNos));
        }
        params.put("start", Integer.toString(start));
        params.put("count", Integer.toString(count));
        HSPGameService.request("ranking/scores", params, new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                Log.d(TAG, "queryScoresByScope : " + result);
                if (result.isSuccess()) {
                    // On success, the member's own record is parsed from the "myScore" object, and
                    // the list is parsed from "scores".
                    callback.onScoresReceive(new HSPScore(answer.optJSONObject("myScore")), scores(answer), result);
                } else {
                    // On failure, both the member's record and the list are null.
                    callback.onScoresReceive(null, null, result);
                }
            }
        });
    }

    /**
     * Records keep the order of the server's array. A missing "scores" array gives an empty list,
     * never null.
     */
    private static List<HSPScore> scores(JSONObject answer) {
        List<HSPScore> scores = new ArrayList<HSPScore>();
        JSONArray list = answer.optJSONArray("scores");
        for (int i = 0; list != null && i < list.length(); i++) {
            scores.add(new HSPScore(list.optJSONObject(i)));
        }
        return scores;
    }

    @Override
    public String toString() {
        return "HSPRanking [gameNo=" + mGameNo + ", rankingNo=" + mRankingNo + ", name=" + mName + "]";
    }
}
