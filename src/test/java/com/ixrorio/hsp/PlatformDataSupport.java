package com.ixrorio.hsp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.stub.PlatformServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the platform against the platform server stand-in and logs in as the device's guest, as
 * CaramelActivity does before it reads or writes the member's data.
 */
public final class PlatformDataSupport {

    private PlatformDataSupport() {
    }

    /** @return the member number of the session */
    public static long guestLogin(PlatformServer server) throws Exception {
        Activity game = PlatformCoreSupport.startup(server);
        // onLogin runs on the main looper inside await, so the list needs no locking.
        final List<HSPResult> results = new ArrayList<HSPResult>();
        HSPCore.getInstance().login(game, HSPOAuthProvider.GUEST, new HSPCore.HSPLoginCB() {
            public void onLogin(HSPResult result, boolean playable) {
                results.add(result);
            }
        });
        PlatformCoreSupport.await(results, 1);
        // The result's text is the failure message, so a refused login shows its code.
        assertTrue(results.get(0).toString(), results.get(0).isSuccess());
        // This is read only after onLogin, once the session exists.
        return HSPCore.getInstance().getMemberNo();
    }
}
