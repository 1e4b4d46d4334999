package com.ixrorio.hsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.ixrorio.hsp.stub.PlatformServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;

/**
 * Starts the platform as CaramelActivity.nomadStartup does, against the platform server stand-in,
 * and waits for answers that come back through the main looper.
 */
public final class PlatformCoreSupport {

    /**
     * One server serves the whole test run. Later calls reuse it instead of starting another.
     */
    private static PlatformServer sServer = null;

    private PlatformCoreSupport() {
    }

    /** The platform server stand-in, one for the whole run, reset. */
    public static synchronized PlatformServer server() throws IOException {
        if (sServer == null) {
            sServer = new PlatformServer();
        }
        // The server is reset on every call, the first one included, so a test never sees members
        // or proposals left by an earlier test.
        sServer.reset();
        return sServer;
    }

    /** nomadStartup(7, "svc", "1.0.3KG", serverUrl, "ja_JP", "real"). */
    public static Activity startup(PlatformServer server) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The device id is fixed before createInstance, so anything read during startup is the
        // same in every run.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        HSPConfiguration config = HSPConfiguration.getInstance(game);
        config.setMarketCode("KG");
        config.setAddressLaunching(server.getAddress());
        config.setLocale("ja_JP");
        config.setIsUsePush(true);
        config.setUseAutoSuspend(false);
        config.setShowUiVersionCheck(false);
        config.setShowUiMaintenance(false);
        config.setLaunchingZone("real");
        HSPCore.createInstance(game, 7, "svc", "1.0.3");
        return game;
    }

    /** Idles the main looper until the list holds that many entries, for up to 10 s. */
    public static void await(List<?> results, int count) throws InterruptedException {
        // 500 rounds of 20 ms bound the wait to about 10 s. The sleep gives other threads time to
        // post their answers to the main looper.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever was posted during the last sleep, so an answer that arrived
        // just as the loop ended still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (results.size() < count) {
            throw new AssertionError("expected " + count + " results, got " + results);
        }
    }
}
