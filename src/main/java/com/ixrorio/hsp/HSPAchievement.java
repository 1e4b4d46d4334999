/*
 * Sends one achievement report to the game server under "achievement/report", with the id as its
 * only parameter. The server's result is logged, then passed to the callback when one is given.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.server.HSPGameService;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The game's achievements of the member.
 */
public class HSPAchievement {
    private static final String TAG = "HSPAchievement";

    public interface HSPReportAchievementCB {
        void onAchievementReport(HSPResult result);
    }

    private HSPAchievement() {
    }

    /**
     * Marks the achievement as achieved by the member; the callback may be null.
     */
    public static void reportAchievement(String achievementId, final HSPReportAchievementCB callback) {
        // The answer JSON is not used; only the result reaches the caller.
        HSPGameService.request("achievement/report", Collections.singletonMap("achievementId", achievementId), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                Log.d(TAG, "reportAchievement : " + result);
                if (callback != null) {
                    callback.onAchievementReport(result);
                }
            }
        });
    }
}
