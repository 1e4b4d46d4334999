package com.nhncorp.caramel;

import static com.nhncorp.caramel.CaramelSupport.await;
import static com.nhncorp.caramel.CaramelSupport.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.stub.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Scores, achievements and the friend actions the engine sends to the platform. */
@RunWith(RobolectricTestRunner.class)
public class CaramelSocialTest {

    private static String friendAction(int mate, long friend) throws InterruptedException {
        // Clearing first makes await wait for this action's answer instead of returning an earlier
        // FinishNomad.
        UnityPlayer.messages.clear();
        CaramelActivity.nomadFriend(mate, new long[] { friend });
        return await("FinishNomad");
    }

    @Test
    public void scoreAndAchievementReachThePlatform() throws Exception {
        CaramelSupport.loggedIn();
        long me = HSPCore.getInstance().getMemberNo();
        CaramelActivity.nomadRecord(3, 1250.5);
        CaramelActivity.nomadAchieve("first-win");

        // Reporting runs in the background, so the loop idles and sleeps at most 250 times 20 ms,
        // about 5 s, until both the achievement and the ranking report have reached the server.
        for (int i = 0; i < 250 && !(platform.profile(me).achievements.contains("first-win")
                && platform.lastRequest("/game/ranking/report") != null); i++) {
            CaramelSupport.idle();
            Thread.sleep(20);
        }
        assertTrue(platform.profile(me).achievements.contains("first-win"));
        Map<String, String> report = platform.lastRequest("/game/ranking/report");
        assertEquals("3", report.get("rankingNo"));
        // The score travels as text; parsing it back with zero tolerance checks that the fraction
        // .5 survives.
        assertEquals(1250.5, Double.parseDouble(report.get("score")), 0);
    }

    @Test
    public void mateActionsAnswerTheFriendFlagOrTheCode() throws Exception {
        CaramelSupport.loggedIn();
        long me = HSPCore.getInstance().getMemberNo();
        long ann = platform.addMember(null);
        long bob = platform.addMember(null);

        // A success answers the friend-flag message the screens also send. A failure answers #
        // followed by the platform's error code in hex, as for playing with a member who sent no
        // proposal.
        assertEquals("##$$!!!!1", friendAction(CaramelActivity.MATE_REQUEST, ann));
        assertTrue(platform.profile(ann).proposals.contains(me));
        assertEquals("#" + Integer.toHexString(PlatformServer.NOT_EXIST_PROPOSAL), friendAction(CaramelActivity.MATE_PLAY, bob));

        // Seeding a proposal from bob on the server lets MATE_PLAY succeed and turn him into a
        // mate.
        platform.profile(me).proposals.add(bob);
        assertEquals("##$$!!!!1", friendAction(CaramelActivity.MATE_PLAY, bob));
        assertTrue(platform.profile(me).mates.contains(bob));
        platform.profile(me).proposals.add(ann);
        assertEquals("##$$!!!!1", friendAction(CaramelActivity.MATE_REJECT, ann));
        assertTrue(platform.profile(me).proposals.isEmpty());
        assertEquals("##$$!!!!1", friendAction(CaramelActivity.MATE_DEFAULT, ann));
        assertTrue(platform.profile(me).following.contains(ann));
    }
}
