/*
 * Exercises HSPRanking's score reporting and ranking queries against a PlatformServer on which
 * setUp registers ranking 5 of game 7, logs in a guest as me and adds bob. The report and load
 * helpers each wait for their own entries before returning, so each test runs its server calls one
 * after another and can index results by position. report adds one code, load adds a code and the
 * ranking, and the query callbacks add one formatted string. Scores are checked in the current
 * period, after the server ends a weekly period, around a member, and for a ranking that does not
 * exist.
 */
package com.ixrorio.hsp;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrorio.hsp.HSPRanking.HSPRankingPeriod;
import com.ixrorio.hsp.HSPRanking.HSPRankingScope;
import com.ixrorio.hsp.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scores and rankings as CaramelActivity reports and queries them (nomadRecord, requestRecords),
 * against the stand-in: ranking 5 of game 7.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPRankingTest {
    private PlatformServer server;
    private long me;
    private long bob;
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = PlatformCoreSupport.server();
        me = PlatformDataSupport.guestLogin(server);
        bob = server.addMember(null);
        server.addRanking(7, 5, "stars");
    }

    /**
     * The extra data is "x" plus the score, so 12.5 is stored as x12.5; waiting for one entry more
     * than before makes each report finish before the next step.
     */
    private void report(double score, int rankingNo) throws Exception {
        HSPRanking.reportRankingScore(score, rankingNo, "x" + score, new HSPRanking.HSPReportRankingScoreCB() {
            public void onScoreReport(HSPResult result) {
                results.add(result.getCode());
            }
        });
        await(results, results.size() + 1);
    }

    /**
     * Always loads from game 7; the result code and the ranking, null on failure, are both
     * appended, and the ranking is read back from the last slot.
     */
    private HSPRanking load(int rankingNo) throws Exception {
        HSPRanking.loadRanking(7, rankingNo, new HSPRanking.HSPLoadRankingCB() {
            public void onRankingLoad(HSPRanking ranking, HSPResult result) {
                results.add(result.getCode());
                results.add(ranking);
            }
        });
        await(results, results.size() + 2);
        return (HSPRanking) results.get(results.size() - 1);
    }

    private HSPRanking.HSPQueryScoresByScopeCB byScope() {
        return new HSPRanking.HSPQueryScoresByScopeCB() {
            public void onScoresReceive(HSPScore myScore, List<HSPScore> scores, HSPResult result) {
                // Grade and score of my own entry come first, then the page, so one string covers
                // both in a single assertion.
                results.add(myScore.getGrade() + " " + myScore.getScore() + " " + text(scores));
            }
        };
    }

    /**
     * Each score becomes [memberNo grade score extraData], with the score printed as a double such
     * as 20.0; an empty list gives the empty string.
     */
    private static String text(List<HSPScore> scores) {
        StringBuilder text = new StringBuilder();
        for (HSPScore score : scores) {
            text.append('[').append(score.getMemberNo()).append(' ').append(score.getGrade()).append(' ')
                    .append(score.getScore()).append(' ').append(score.getExtraData()).append(']');
        }
        return text.toString();
    }

    @Test
    public void aReportedScoreIsInTheNextQueryOfTheMembers() throws Exception {
        // bob is put straight in at 20, so the reported 12.5 ranks second.
        server.putScore(7, 5, bob, 20, "b");
        report(12.5, 5);

        // Entries 0 to 2 are the report code and the load's code and ranking, so this query's
        // string lands at index 3.
        load(5).queryScoresByScopeInMembers(Arrays.asList(bob, me), HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY, 1, 2, byScope());
        await(results, 4);

        // Traced: bob 20.0 is grade 1 and me 12.5 is grade 2, so my own part reads "2 12.5" ahead
        // of both bracketed entries.
        assertEquals("2 12.5 [" + bob + " 1 20.0 b][" + me + " 2 12.5 x12.5]", results.get(3));
    }

    @Test
    public void previousPeriodKeepsTheScoresOfTheEndedPeriod() throws Exception {
        report(12.5, 5);
        // Ending the weekly period moves 12.5 into the previous period, so the 30 reported
        // afterwards is the only score in the current one.
        server.endPeriod(7, 5, "WEEKLY");
        report(30, 5);
        HSPRanking ranking = load(5);

        // Two report codes and the load's code and ranking fill indexes 0 to 3, so the previous
        // query lands at 4 and the current one at 5.
        ranking.queryPreviousScoresByScope(HSPRankingScope.HSP_RANKINGSCOPE_ALL, HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY, 1, 10, byScope());
        await(results, 5);
        ranking.queryScoresByScope(HSPRankingScope.HSP_RANKINGSCOPE_ALL, HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY, 1, 10, byScope());
        await(results, 6);

        assertEquals("1 12.5 [" + me + " 1 12.5 x12.5]", results.get(4));
        assertEquals("1 30.0 [" + me + " 1 30.0 x30.0]", results.get(5));
    }

    @Test
    public void scoresAroundAMemberInTheCurrentAndThePreviousPeriod() throws Exception {
        long ann = server.addMember(null);
        long cid = server.addMember(null);
        server.putScore(7, 5, ann, 50, "a");
        server.putScore(7, 5, bob, 40, "b");
        server.putScore(7, 5, cid, 20, "c");
        report(30, 5);
        HSPRanking ranking = load(5);
        HSPRanking.HSPQueryScoresAroundMemberNoCB callback = new HSPRanking.HSPQueryScoresAroundMemberNoCB() {
            public void onScoresReceive(List<HSPScore> scores, HSPResult result) {
                results.add(text(scores));
            }
        };

        // Ranked ann 50, bob 40, me 30, cid 20, so with one place on either side of me at rank 3
        // the answer is bob, me and cid, and ann is left out.
        ranking.queryScoresAroundMemberNo(me, HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL, 1, 1, callback);
        await(results, 4);
        ranking.queryPreviousScoresAroundMemberNo(me, HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL, 1, 1, callback);
        await(results, 5);

        assertEquals("[" + bob + " 2 40.0 b][" + me + " 3 30.0 x30.0][" + cid + " 4 20.0 c]", results.get(3));
        // No period has ended, so the previous period has no scores and text yields the empty
        // string.
        assertEquals("", results.get(4));
    }

    @Test
    public void anUnknownRankingFailsTheLoadAndTheReport() throws Exception {
        // Ranking 99 was never added: load appends NOT_EXIST_RANKING and null, and the report
        // appends the same code, giving a three-entry list.
        assertNull(load(99));
        report(1, 99);

        assertEquals(Arrays.asList(PlatformServer.NOT_EXIST_RANKING, null, PlatformServer.NOT_EXIST_RANKING), results);
    }
}
