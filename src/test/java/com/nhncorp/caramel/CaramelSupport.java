package com.nhncorp.caramel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.PlatformCoreSupport;
import com.ixrorio.hsp.stub.PlatformServer;
import com.linecorp.game.server.GameApiServer;
import com.linecorp.lgcore.util.LGCoreUtil;
import com.obdano.hsp.auth.linelogin.LineLoginUtil;
import com.pridalio.android.logncrash.standin.LogCollectorServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.notification.NotificationManager;
import jp.quatenex.common.android.notice.stub.NoticeApiServer;

/**
 * Starts the stand-in servers (platform, game API, notice API, log collector) and CaramelActivity
 * as Android and the engine do, and reads what the engine stand-in receives.
 */
public final class CaramelSupport {
    /**
     * Static, and shared by every test in the run.
     */
    public static PlatformServer platform;
    public static GameApiServer gameApi;
    public static String gameApiUrl;
    public static NoticeApiServer notice;
    public static LogCollectorServer collector;

    private CaramelSupport() {
    }

    /** The servers, started once for the run; the platform server's data is reset each time. */
    public static synchronized void servers() throws IOException {
        platform = PlatformCoreSupport.server();
        // The other three servers are created together with this one, so a single null check
        // covers all of them.
        if (gameApi == null) {
            gameApi = new GameApiServer();
            gameApiUrl = gameApi.start();
            notice = new NoticeApiServer();
            collector = new LogCollectorServer();
        }
        // Reset on every launch so one test's logs don't show up in the next.
        collector.reset();
        // The platform's log reports go to the collector of the launching data; the log SDK's
        // fixed settings host is reached through the JVM's HTTP proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(collector.port()));
        platform.launching.put("tlogCollector", collector.address());
        platform.launching.put("tlogPort", String.valueOf(collector.port()));
        platform.launching.put("tlogAppKey", "lgwpmt");
        // The game SDK core's phase; its game API address is the setting "server.STANDIN", which
        // pointCore sets once the core has started (the core reads its settings when it starts).
        platform.launching.put("lgcorePhase", "STANDIN");
    }

    /** Points the started game SDK core at the game API and notice API stand-ins. */
    public static void pointCore() {
        // Setting the address on a core that has not started would be lost, so this fails early
        // instead.
        if (LineLoginUtil.getLineCore() == null) {
            throw new AssertionError("the game SDK core has not started");
        }
        LGCoreUtil.getInstance().setProperty("server.STANDIN", gameApiUrl);
        LineNoticeConfig.setApiHost(notice.getHost());
    }

    /** Builds CaramelActivity with the intent (the launcher's when null); the engine has heard nothing yet. */
    public static ActivityController<CaramelActivity> launch(Intent intent) throws IOException {
        servers();
        // CaramelActivity keeps its state in statics that outlive an activity; each is reset so
        // one test's leftovers don't reach the next.
        UnityPlayer.messages.clear();
        CaramelActivity._suspended = false;
        CaramelActivity._changed = 0;
        CaramelActivity.currentProductInfo = null;
        CaramelActivity._lgLoginData = null;
        CaramelActivity._uiDomain = null;
        CaramelActivity.whiteListUser = false;
        NotificationManager.setRunning(false);
        return Robolectric.buildActivity(CaramelActivity.class, intent).setup();
    }

    /** Launches and starts the platform as the engine does, with the platform stand-in's address. */
    public static CaramelActivity started() throws Exception {
        CaramelActivity game = launch(null).get();
        CaramelActivity.nomadStartup(7, "svc", "1.0.3KG", platform.getAddress(), "ja_JP", "real");
        // The platform reads the launching data in the background once it starts.
        for (int i = 0; i < 500 && HSPCore.getInstance().getServiceProperties().getServicePropertiesMap() == null; i++) {
            Thread.sleep(20);
        }
        return game;
    }

    /** Started and logged in as a guest; the engine's messages so far are dropped. */
    public static CaramelActivity loggedIn() throws Exception {
        CaramelActivity game = started();
        CaramelActivity.LoginProc(false, com.ixrorio.hsp.HSPOAuthProvider.GUEST);
        // pointCore throws unless the core has started, so it comes after login's answer.
        await("FinishLogin");
        pointCore();
        UnityPlayer.messages.clear();
        return game;
    }

    /** The payloads the engine received for the method, in order. */
    public static List<String> received(String method) {
        List<String> payloads = new ArrayList<String>();
        // Locked on the list itself, as all() is, so reading doesn't overlap with messages being
        // added.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Element 1 of a message is the method, element 2 its payload.
                if (message[1].equals(method)) {
                    payloads.add(message[2]);
                }
            }
        }
        return payloads;
    }

    /** Runs the main looper until the engine received the method (at most 10 s); its latest payload. */
    public static String await(String method) throws InterruptedException {
        return await(method, 1);
    }

    /** Runs the main looper until the engine received the method that many times (at most 10 s). */
    public static String await(String method, int count) throws InterruptedException {
        // At most 500 × 20 ms (10 s). Idling runs posted callbacks; sleeping gives background
        // threads time.
        for (int i = 0; i < 500 && received(method).size() < count; i++) {
            idle();
            Thread.sleep(20);
        }
        List<String> payloads = received(method);
        if (payloads.size() < count) {
            throw new AssertionError("the engine never received " + method + "; it received " + all());
        }
        // The latest payload. If earlier messages already meet the count, this returns at once,
        // possibly with an old answer.
        return payloads.get(payloads.size() - 1);
    }

    /** Runs the main looper for a while, for answers that must not come. */
    public static void settle() throws InterruptedException {
        // 25 × 20 ms, half a second.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String all() {
        StringBuilder sb = new StringBuilder();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // For example "[a | b | c]" for each message.
                sb.append('[').append(String.join(" | ", message)).append(']');
            }
        }
        return sb.toString();
    }
}
