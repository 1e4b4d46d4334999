/*
 * Checks that achievements reported through HSPAchievement after a guest login are stored on the
 * PlatformServer profile of that member. One report passes no callback and the other passes one.
 * As a result, only one result code is expected, while both names must reach the server.
 */
package com.ixrorio.hsp;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertEquals;

import com.ixrorio.hsp.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Achievements as CaramelActivity.nomadAchieve reports them, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPAchievementTest {
    private final List<Object> results = new ArrayList<Object>();

    @Test
    public void reportedAchievementsAreKeptForTheMember() throws Exception {
        PlatformServer server = PlatformCoreSupport.server();
        long me = PlatformDataSupport.guestLogin(server);

        HSPAchievement.reportAchievement("first.clear", null);
        HSPAchievement.reportAchievement("ten.stars", new HSPAchievement.HSPReportAchievementCB() {
            public void onAchievementReport(HSPResult result) {
                results.add(result.getCode());
            }
        });
        // The callback only covers ten.stars, and first.clear has no callback to wait on. The loop
        // therefore polls the server profile up to 100 times at 20 ms, about two seconds, until
        // both names are there.
        await(results, 1);
        for (int i = 0; i < 100 && server.profile(me).achievements.size() < 2; i++) {
            Thread.sleep(20);
        }

        assertEquals(Arrays.asList(0), results);
        // Copying into a TreeSet sorts the names, so the check does not depend on the order in
        // which the two reports arrived.
        assertEquals("[first.clear, ten.stars]", new TreeSet<String>(server.profile(me).achievements).toString());
    }
}
