package com.linecorp.air.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.LGWPMT.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Anti-tamper started from the engine. Its native library is not part of the build, so the start
 * fails and every failure reaches the engine as code 1 (failed calling).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityApiTest {
    @Test
    public void startFromEngineReportsFailuresAndStartsOnce() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Clears messages sent while the activity was set up, so only those from the calls below
        // are counted.
        UnityPlayer.messages.clear();

        // Each failing call returns -1 and sends exactly one message, giving three.
        assertEquals(-1, UnityApi.InitializeFromUnity(0));
        assertEquals(-1, UnityApi.AirSetPhase(1));
        assertEquals(-1, Api.AirCheck(1, 2));

        assertEquals(3, UnityPlayer.messages.size());
        for (String[] message : UnityPlayer.messages) {
            assertEquals("ArmorApi", message[0]);
            assertEquals("CallbackProxy", message[1]);
            // Every failure message starts with code 1.
            assertTrue(message[2], message[2].startsWith("1:0:"));
        }

        UnityPlayer.messages.clear();
        // After one attempt, a second start returns 0 and sends nothing: the start runs once.
        assertEquals(0, UnityApi.InitializeFromUnity(0));
        assertEquals(0, UnityPlayer.messages.size());
    }
}
