/*
 * Checks two paths of HSPBip reporting: BIP reports that must appear under PlatformServer routes,
 * and stability and log lines that must reach a LogCollectorServer. The collector is started once
 * for the class, and the JVM-wide HTTP proxy properties are pointed at its port for the class's
 * lifetime. The log test rewrites the application meta-data and clears the cached HSPConfiguration
 * instance so that configuration is built again. An @After then repeats this without the log
 * settings, so a later test does not inherit them.
 */
package com.ixrorio.hsp;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.ixrorio.hsp.stub.PlatformServer;
import com.pridalio.android.logncrash.standin.LogCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BIP reports to the platform server stand-in and stability/log lines to the log collector
 * stand-in, as CaramelActivity.nomadReport and the game call HSPBip.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPBipTest {
    /**
     * Static because the static awaitReport reads it; each test assigns it before the first wait.
     */
    private static PlatformServer server;
    private static LogCollectorServer collector;
    private final List<Object> results = new ArrayList<Object>();

    @BeforeClass
    public static void startServers() throws Exception {
        collector = new LogCollectorServer();
        // These are JVM-wide system properties for the default HTTP proxy, so stopServers clears
        // them again after the class.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(collector.port()));
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        collector.stop();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, and returns the first report
     * whose "route" matches. A second report to the same route in one test would still return the
     * earlier one. Between polls the Robolectric main looper is idled, so work posted to the main
     * thread gets to run.
     */
    private static Map<String, String> awaitReport(String route) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // Iterates while holding the list's own monitor.
            synchronized (server.reports) {
                for (Map<String, String> report : server.reports) {
                    if (route.equals(report.get("route"))) {
                        return report;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The message includes every report seen, to show what did arrive.
        throw new AssertionError("no report to " + route + ": " + server.reports);
    }

    /**
     * Waits longer than awaitReport: up to 500 polls of 20 ms, about ten seconds. It matches the
     * "body" field exactly. optString gives "" for an entry without a body, so such entries never
     * match a non-empty body. Unlike awaitReport, it does not idle the main looper.
     */
    private static JSONObject awaitLog(String body) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (JSONObject entry : collector.entries) {
                if (body.equals(entry.optString("body"))) {
                    return entry;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("collector never received " + body + ": " + collector.entries);
    }

    @Test
    public void reportsReachTheBipServer() throws Exception {
        server = PlatformCoreSupport.server();
        PlatformCoreSupport.startup(server);
        // nomadReport(5) and nomadReport(-1)
        HSPBip.reportInflowStep(5 + 1000, null);
        HSPBip.reportConnectedInfo(null);
        assertEquals("1005", awaitReport("/bip/inflowstep").get("step"));
        // The game number comes from the session started by PlatformCoreSupport.startup.
        assertEquals("7", awaitReport("/bip/connectedinfo").get("gameNo"));

        HSPBip.setPaySeq("pay-1");
        HSPBip.setPaytrPaySeq("tr-1");
        Map<String, String> log = new HashMap<String, String>();
        log.put("item", "gem");
        // The caller's osVer is asserted below to be replaced by "Android_" plus the OS release in
        // the sent report.
        log.put("osVer", "caller's");
        HSPBip.reportGameLogData("payment", log);
        // The two pay sequence values set above must be carried in this game log report.
        Map<String, String> report = awaitReport("/bip/gamelog");
        assertEquals("payment", report.get("logType"));
        assertEquals("pay-1", report.get("paySeq"));
        assertEquals("tr-1", report.get("paytrPaySeq"));
        assertEquals("Android_" + Build.VERSION.RELEASE, report.get("osVer"));

        HSPBip.reportGameMetaInfo("level", new HashMap<String, String>(), new HSPBip.HSPReportGameMetaInfoCB() {
            public void onGameMetaInfoReport(HSPResult result) {
                results.add(result.getCode());
            }
        });
        // The callback's code is awaited first, and only then the metainfo report on the server.
        await(results, 1);
        assertEquals(0, results.get(0));
        assertEquals("level", awaitReport("/bip/metainfo").get("type"));
    }

    /** A new process whose application meta-data sends the platform's logs from WARN up. */
    private static void restartWithLogSettings(boolean send) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        if (send) {
            metaData.putBoolean("HSP_TLOG_HSP_LOG", true);
            metaData.putString("HSP_TLOG_LEVEL", "WARN");
        }
        // Replaces the meta-data of the package's stored info. Clearing the static sInstance by
        // reflection makes the next HSPConfiguration.getInstance build a configuration that reads
        // it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Field instance = HSPConfiguration.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs after every test, so a test that turned log sending on does not leave it on for the
     * next one.
     */
    @After
    public void restartWithoutLogSettings() throws Exception {
        restartWithLogSettings(false);
    }

    @Test
    public void stabilityAndLogLinesGoToTheCollector() throws Exception {
        restartWithLogSettings(true);
        server = PlatformCoreSupport.server();
        // Launching data sent by the server points the log sender at the collector's address and
        // port. The app key is expected back as projectName in each log entry.
        server.launching.put("tlogCollector", collector.address());
        server.launching.put("tlogPort", String.valueOf(collector.port()));
        server.launching.put("tlogAppKey", "hsp-project");
        PlatformCoreSupport.startup(server);
        // Waiting for the service properties load makes the launching values above available
        // before anything is reported.
        HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
            public void onServicePropertiesLoad(HSPResult result) {
                results.add(result.getCode());
            }
        });
        await(results, 1);

        // The entry is found by its message, then checked for level, stability code and project
        // name.
        HSPBip.reportStabilityIndex("ERROR", "S-1", "E-1", "stability message");
        JSONObject entry = awaitLog("stability message");
        assertEquals("ERROR", entry.getString("logLevel"));
        assertEquals("S-1", entry.getString("stabilityCode"));
        assertEquals("hsp-project", entry.getString("projectName"));

        // The four-argument form used to send the stability code in place of the message.
        HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_FATAL, "S-2", "E-2", "nelo message");
        // The entry is looked up by "nelo message", so the message must travel in body; the enum
        // level must arrive as "FATAL".
        assertEquals("FATAL", awaitLog("nelo message").getString("logLevel"));

        // reportLog follows the configured level (WARN): INFO stays home.
        HSPBip.reportLog("INFO", "info line");
        HSPBip.reportLog("WARN", "warn line");
        // The INFO line was sent first. Scanning only after the later WARN line has arrived gives
        // it time to have shown up, had it not been held back.
        awaitLog("warn line");
        for (JSONObject sent : collector.entries) {
            assertFalse("info line".equals(sent.optString("body")));
        }
    }
}
