/*
 * Drives ToastLog's static API end to end under Robolectric against a LogCollectorServer started
 * once for the class. The server's port takes the logs and, through the JVM-wide HTTP proxy
 * properties, also gets other HTTP requests the SDK makes, such as the remote settings fetch and
 * probe URLs. Each test initializes with its own project name, logs, then polls the server's
 * recorded entries by body text, because sends run on background threads. Per-test state is reset
 * in setUp; the default uncaught-exception handler and the proxy properties are class-wide and
 * restored only after all tests.
 */
package com.pridalio.android.logncrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.pridalio.android.logncrash.internal.CrashReportDialog;
import com.pridalio.android.logncrash.internal.CrashReportMode;
import com.pridalio.android.logncrash.internal.NeloLogger;
import com.pridalio.android.logncrash.standin.LogCollectorServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The log-and-crash SDK as the engine drives it: ToastLog's statics against the collector
 * stand-in. The settings host is reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class ToastLogTest {
    /**
     * One server for the whole class: its entries, requests and response switches such as status
     * or logEnabled live across tests, and setUp calls reset before each one.
     */
    private static LogCollectorServer server;
    /**
     * The JVM's handler from before any test, put back in stopServer because crash tests replace
     * the process-wide default handler.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LogCollectorServer();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Plain HTTP requests go through the local server as proxy, so URLs on other hosts reach
        // it and are recorded with their full URL, as the settings and probe assertions expect.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        // Sets RealSleepClock's parked flag, then sleeps 1.5 s in real time before stopping the
        // server, leaving background sends started by the last test time to reach it.
        RealSleepClock.parked = true;
        Thread.sleep(1500);
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID is put in the secure settings so any device id read from them is the
        // same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Clears what earlier tests recorded at the server and the messages sent to UnityPlayer,
        // so await and count start from this test's traffic.
        server.reset();
        UnityPlayer.messages.clear();
    }

    /**
     * Version 1.0.0 and the server as collector; each test passes its own project name, which
     * shows up as projectName in the entries.
     */
    private boolean init(String project) {
        return ToastLog.initialize(app, server.address(), server.port(), project, "1.0.0");
    }

    /** The first entry with that body, waiting up to 10 s. */
    private static JSONObject await(String body) throws Exception {
        // Polls 100 times at 100 ms because sending is asynchronous; the first match wins, so a
        // body sent twice returns the earlier entry.
        for (int i = 0; i < 100; i++) {
            for (JSONObject entry : server.entries) {
                if (body.equals(entry.optString("body"))) {
                    return entry;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("collector never received " + body + ": " + server.entries);
    }

    private static int count(String body) {
        // Counts exact body matches without waiting, so callers await or sleep first; used to
        // prove a message arrived once, twice or not at all.
        int n = 0;
        for (JSONObject entry : server.entries) {
            n += body.equals(entry.optString("body")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Lets go of the installed CrashHandler, as a new process would not have it, and installs a
     * new one in that mode over a recorder.
     */
    private static List<Throwable> crashHandlerOverRecorder(CrashReportMode mode) {
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // The recorder becomes the default before setCrashMode, so the handler that call installs
        // passes crashes on to it; the recorder never ends the thread or the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // With the static field cleared, setCrashMode installs a new handler rather than reusing
        // the one from an earlier test.
        ReflectionHelpers.setStaticField(NeloLogger.class, "crashHandler", null);
        NeloLogger.setCrashMode(mode);
        return handedOn;
    }

    private static void awaitHandedOn(List<Throwable> handedOn) throws Exception {
        // Stops polling at the first hand-on, waiting up to 15 s, and then requires exactly one.
        for (int i = 0; i < 150 && handedOn.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, handedOn.size());
    }

    @Test
    public void initializeTakesTheCollectorAddressAndRefusesBadInput() throws Exception {
        // Refused: a version containing a space, and an address without a URL scheme.
        assertFalse(ToastLog.initialize(app, server.address(), server.port(), "p1", "1.0 beta"));
        assertFalse(ToastLog.initialize(app, "no scheme", server.port(), "p1", "1.0.0"));

        // Every overload succeeds; the last call's values, version 2.1 and user u-7, are the ones
        // the getters and the next log must show.
        assertTrue(init("p1"));
        assertTrue(ToastLog.initialize(app, server.address(), server.port(), "p1", "1.0.0", false));
        assertTrue(ToastLog.initialize(app, server.address(), server.port(), "p1", "1.0.0", false, ""));
        assertTrue(ToastLog.initialize(app, server.address(), server.port(), "p1", "1.0.0", "u-1", false));
        assertTrue(ToastLog.initialize(app, server.address(), server.port(), "p1", "2.1", "u-7"));
        // The collector address read back is the given address with the port and the /v2/log path
        // appended.
        assertEquals(server.address() + ":" + server.port() + "/v2/log", ToastLog.getCollectorAddr());
        assertEquals(server.port(), ToastLog.getCollectorPort());
        assertEquals("p1", ToastLog.getAppKey());
        assertEquals("2.1", ToastLog.getVersion());

        ToastLog.info("init-check");
        JSONObject entry = await("init-check");
        assertEquals("u-7", entry.getString("UserID"));
        assertEquals("2.1", entry.getString("projectVersion"));
    }

    @Test
    public void logsOfEveryLevelAndFormReachTheCollector() throws Exception {
        assertTrue(init("p2"));
        // Taken before logging; every entry's sendTime must be at or after it.
        long before = System.currentTimeMillis();
        ToastLog.debug("l-debug");
        ToastLog.info("l-info");
        ToastLog.warn("l-warn");
        ToastLog.error("l-error");
        ToastLog.fatal("l-fatal");
        // A log with a throwable goes out as a HANDLED entry, so it is left out of the table
        // below, where every logType is logncrash-logType.
        ToastLog.error("l-handled", new IllegalArgumentException("handled-cause"));
        // The older forms take an extra leading string, and warn also a location; only the body
        // and level are checked.
        ToastLog.debug("E-1", "l-old-debug");
        ToastLog.warn("E-2", "l-old-warn", "Main.cs:10");

        String[][] expected = { { "l-debug", "DEBUG" }, { "l-info", "INFO" }, { "l-warn", "WARN" },
                { "l-error", "ERROR" }, { "l-fatal", "FATAL" }, { "l-old-debug", "DEBUG" },
                { "l-old-warn", "WARN" } };
        for (String[] e : expected) {
            JSONObject entry = await(e[0]);
            assertEquals(e[1], entry.getString("logLevel"));
            assertEquals("logncrash-logType", entry.getString("logType"));
            assertEquals("p2", entry.getString("projectName"));
            // each log carries its own send time (it used to be "null" or a probe's time)
            assertTrue(Long.parseLong(entry.getString("sendTime")) >= before);
        }
        JSONObject handled = await("l-handled");
        assertEquals("HANDLED", handled.getString("logType"));
        assertEquals("CrashDump", handled.getString("logSource"));
        // DmpData holds the stack dump as Base64 text, so decoding shows the exception's class and
        // message.
        String dump = new String(Base64.decode(handled.getString("DmpData"), Base64.DEFAULT), "UTF-8");
        assertTrue(dump, dump.contains("IllegalArgumentException: handled-cause"));
    }

    @Test
    public void caughtExceptionIsReportedAsCrash() throws Exception {
        assertTrue(init("p3"));
        ToastLog.crash("c-body", new IllegalStateException("c-cause"));

        JSONObject entry = await("c-body");
        assertEquals("CRASH", entry.getString("logType"));
        assertEquals("FATAL", entry.getString("logLevel"));
        // A Java crash carries the android-java style and the proguard symbol method; engine
        // messages carry unity-cs instead.
        assertEquals("android-java", entry.getString("CrashStyle"));
        assertEquals("proguard", entry.getString("SymMethod"));
        String dump = new String(Base64.decode(entry.getString("DmpData"), Base64.DEFAULT), "UTF-8");
        assertTrue(dump.contains("IllegalStateException: c-cause"));
    }

    @Test
    public void uncaughtExceptionIsSentThenHandedOn() throws Exception {
        assertTrue(init("p4"));
        // SLIENT mode: the crash is sent with no dialog and then handed on to the recorder.
        List<Throwable> handedOn = crashHandlerOverRecorder(CrashReportMode.SLIENT);
        // the mode changes again after another handler has wrapped ours: no second one is chained
        ToastLog.setDeduplicate(false);
        NeloLogger.setCrashMode(CrashReportMode.SLIENT);
        Thread.UncaughtExceptionHandler ours = Thread.getDefaultUncaughtExceptionHandler();
        // The wrapper forwards to ours; had setCrashMode chained another handler over it, the
        // crash would pass through two reporters and count would give 2.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ours.uncaughtException(t, e));
        NeloLogger.setCrashMode(CrashReportMode.SLIENT);

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("u-cause");
        });
        crashing.start();
        // The uncaught handler runs on the crashing thread before it ends, so join waits for it,
        // up to 15 s.
        crashing.join(15000);

        awaitHandedOn(handedOn);
        assertEquals("u-cause", handedOn.get(0).getMessage());
        // For an uncaught crash the body is the exception's class name and message.
        assertEquals("CRASH", await("java.lang.IllegalStateException: u-cause").getString("logType"));
        assertEquals(1, count("java.lang.IllegalStateException: u-cause"));
    }

    @Test
    public void dialogModeSetAfterStartSendsTheCrashOnConsent() throws Exception {
        assertTrue(init("p5"));
        List<Throwable> handedOn = crashHandlerOverRecorder(CrashReportMode.SLIENT);
        // Switching to DIALOG after the handler exists must change how that same handler reports.
        NeloLogger.setCrashMode(CrashReportMode.DIALOG);

        new Thread(() -> {
            throw new IllegalStateException("d-cause");
        }).start();
        Intent started = null;
        // Instead of sending, the handler starts CrashReportDialog; Robolectric records the start,
        // polled for up to 10 s.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(CrashReportDialog.class.getName(), started.getComponent().getClassName());
        // Nothing handed on yet: the crash waits for the user's answer.
        assertTrue(handedOn.isEmpty());

        // The dialog activity is built from the recorded intent, as the system would launch it.
        ActivityController<CrashReportDialog> dialog =
                Robolectric.buildActivity(CrashReportDialog.class, started).setup();
        // The positive button is consent; idling the main looper runs the click's posted work so
        // the activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.get().isFinishing());
        dialog.destroy();

        // Only after consent does the crash reach the collector and then the recorder.
        assertEquals("CRASH", await("java.lang.IllegalStateException: d-cause").getString("logType"));
        awaitHandedOn(handedOn);
    }

    @Test
    public void unityMessageIsSentAndTheEngineToldOfTheCrash() throws Exception {
        // The trailing string is the engine version, read back below as the Unity field.
        assertTrue(ToastLog.initialize(app, server.address(), server.port(), "p6", "1.0.0", false, "2019.4"));
        // Arguments are level, log type, body and stack text.
        assertTrue(ToastLog.sendUnityMessage("ERROR", "UNITY", "un-body", "at Game.Update()"));

        JSONObject entry = await("un-body");
        assertEquals("UNITY", entry.getString("logType"));
        assertEquals("ERROR", entry.getString("logLevel"));
        assertEquals("2019.4", entry.getString("Unity"));
        assertEquals("unity-cs", entry.getString("CrashStyle"));
        // For engine messages the stack text goes into DmpData as given, not Base64 like Java
        // dumps.
        assertEquals("at Game.Update()", entry.getString("DmpData"));
        // The reply to the engine arrives asynchronously; polled up to 5 s, then the first
        // message's parts are joined with | to compare.
        for (int i = 0; i < 50 && UnityPlayer.messages.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("LogNCrashManager|PluginCallback|isCrash", String.join("|", UnityPlayer.messages.get(0)));
    }

    @Test
    public void settingsShapeTheEntries() throws Exception {
        assertTrue(init("p7"));
        ToastLog.addCustomField("Stage", "3");
        // Refused: a key starting with a digit.
        ToastLog.addCustomField("1stage", "bad key");
        // SessionID is reserved, so the entry keeps the SDK's own session value.
        ToastLog.addCustomField("SessionID", "reserved key");
        ToastLog.setUserID("u-9");
        ToastLog.setLogType("GameLog");
        ToastLog.setLogSource("GameSrc");
        // Read back below through getSendMode.
        ToastLog.setSendMode(SendMode.ONLY_WIFI_WITH_FILE_SAVE);
        // On for the handled warn so its entry carries LogcatMain, and off again at the end to
        // check the getter.
        ToastLog.setEnableLogcatMain(true);
        ToastLog.info("s-1");
        ToastLog.warn("s-handled", new RuntimeException("x"));
        // Each entry is awaited before the next field change, so the changes cannot race the sends
        // they are checked against.
        JSONObject first = await("s-1");
        ToastLog.removeCustomField("Stage");
        ToastLog.addCustomField("Mode", "pvp");
        ToastLog.info("s-2");
        JSONObject second = await("s-2");
        ToastLog.clearCustomFields();
        ToastLog.info("s-3");
        JSONObject third = await("s-3");
        JSONObject handled = await("s-handled");
        ToastLog.setEnableLogcatMain(false);

        assertEquals("3", first.getString("Stage"));
        assertFalse(first.has("1stage"));
        assertFalse("reserved key".equals(first.getString("SessionID")));
        assertEquals("u-9", first.getString("UserID"));
        assertEquals("GameLog", first.getString("logType"));
        assertEquals("GameSrc", first.getString("logSource"));
        assertFalse(second.has("Stage"));
        assertEquals("pvp", second.getString("Mode"));
        assertFalse(third.has("Mode"));
        assertTrue(handled.has("LogcatMain"));
        // Only the main buffer was enabled, so no radio buffer is attached.
        assertFalse(handled.has("LogcatRadio"));
        assertSame(SendMode.ONLY_WIFI_WITH_FILE_SAVE, ToastLog.getSendMode());
        assertEquals("GameLog", ToastLog.getLogType());
        assertFalse(ToastLog.getEnableLogcatMain());
    }

    @Test
    public void heldStartSendsOnlyAfterStartSendThread() throws Exception {
        // The trailing true holds sending: logs queue until startSendThread.
        assertTrue(ToastLog.initialize(app, server.address(), server.port(), "p8", "1.0.0", true));
        ToastLog.info("h-1");
        // Two seconds with no arrival shows the log is held, not just slow.
        Thread.sleep(2000);
        assertEquals(0, count("h-1"));

        ToastLog.startSendThread();
        await("h-1");
    }

    @Test
    public void repeatsAreDroppedOnlyWhileDeduplicating() throws Exception {
        assertTrue(init("p9"));
        // the repeat is the batch's last entry: the batch used to stay unclosed and be lost
        ToastLog.info("dup");
        // the same text at another level is no repeat
        ToastLog.error("dup");
        // Same level and text as the first info, so it is dropped, leaving two dup entries.
        ToastLog.info("dup");
        await("dup");
        ToastLog.setDeduplicate(false);
        ToastLog.info("again");
        ToastLog.info("again");
        await("again");
        // await returns at the first again; the sleep lets the second arrive before counting.
        Thread.sleep(1500);

        assertEquals(2, count("dup"));
        assertEquals(2, count("again"));
    }

    @Test
    public void remoteSettingsSwitchSendingOff() throws Exception {
        // The settings reply turns logging off; the crash still goes out, so crashes are not
        // stopped by that switch.
        server.logEnabled = false;
        assertTrue(init("p10"));
        ToastLog.info("r-off");
        ToastLog.crash("r-crash", new IllegalStateException("r"));

        await("r-crash");
        assertEquals(0, count("r-off"));
        // The settings fetch went through the proxy to the settings host, with the project name in
        // its path.
        assertTrue(server.requests.toString(),
                server.requests.contains("GET http://settings.example/v2/p10/logsconf"));
    }

    @Test
    public void failedSendsAreSavedAndResentOnTheNextStart() throws Exception {
        // Status 500 fails the send although the server recorded the entry, so the SDK saves it to
        // a per-project file under the app's files directory.
        server.status = 500;
        assertTrue(init("p11"));
        ToastLog.info("f-1");
        await("f-1");
        File saved = new File(app.getFilesDir(), "logncrashAndroid/p11/lnc_android_log.txt");
        for (int i = 0; i < 50 && !saved.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(saved.exists());

        // accepted by status but refused per entry: saved again
        server.status = 200;
        // successful false makes a 200 reply report the entries as refused.
        server.successful = false;
        server.entries.clear();
        assertTrue(init("p11"));
        // The next initialize resends the saved entry; errorRate counts its failed sends, 1 after
        // the first.
        assertEquals("1", await("f-1").getString("errorRate"));

        server.successful = true;
        server.entries.clear();
        // Waits for the file written after the second failure before starting again.
        for (int i = 0; i < 50 && !saved.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(init("p11"));
        // Two failed sends before this one, so errorRate is 2.
        assertEquals("2", await("f-1").getString("errorRate"));
    }

    @Test
    public void networkInsightProbesAreReported() throws Exception {
        // The settings reply enables insights and lists one probe URL; the probe goes through the
        // proxy and its result is logged with body NETWORKINSIGHTS LOG.
        server.insightsEnabled = true;
        server.insightUrls.add("http://probe.example/ping");
        assertTrue(init("p12"));

        JSONObject entry = await("NETWORKINSIGHTS LOG");
        assertEquals("NETWORKINSIGHTS", entry.getString("logType"));
        assertEquals("http://probe.example/ping", entry.getString("Url"));
        // Status is the probe's HTTP status as text.
        assertEquals("200", entry.getString("Status"));
        assertTrue(server.requests.contains("GET http://probe.example/ping"));
    }

    @Test
    public void sessionIsKeptOverActivityRecreation() throws Exception {
        assertTrue(init("p13"));
        // Installs a fresh crash handler; its recorder is not needed here.
        crashHandlerOverRecorder(CrashReportMode.SLIENT);
        ToastLog.info("ss-1");
        String session = await("ss-1").getString("SessionID");
        Bundle saved = new Bundle();
        // The activity's state is saved while the first session is in use.
        Robolectric.buildActivity(Activity.class).setup().saveInstanceState(saved);

        // a new start makes a new session; the restored activity brings the old one back
        assertTrue(init("p13"));
        // setup with the bundle restores the activity from that saved state.
        Robolectric.buildActivity(Activity.class).setup(saved);
        ToastLog.info("ss-2");

        assertEquals(session, await("ss-2").getString("SessionID"));
    }

    @Test
    public void clearLogcatFailsWithoutALogcatBinary() {
        assertTrue(init("p14"));
        ToastLog.clearLogcat();
        // NeloLogger.clearLogcat reports false here, as no logcat binary can run;
        // ToastLog.clearLogcat returns nothing to check.
        assertFalse(NeloLogger.clearLogcat());
    }
}
