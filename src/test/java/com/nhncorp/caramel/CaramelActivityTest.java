/*
 * Launches CaramelActivity through CaramelSupport and checks what the launcher does with its start
 * intent, window flags and device data, and with the static nomad* calls the engine makes. Answers
 * meant for the engine are read with CaramelSupport.await, and platform is the shared server whose
 * launching data and recorded requests the tests inspect. Work the activity posts to the main
 * thread is run with idle or settle before anything is asserted.
 */
package com.nhncorp.caramel;

import static com.nhncorp.caramel.CaramelSupport.await;
import static com.nhncorp.caramel.CaramelSupport.platform;
import static com.nhncorp.caramel.CaramelSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ixrorio.hsp.HSPConfiguration;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The launcher's start, lifecycle and platform start-up, as Android and the engine drive them. */
@RunWith(RobolectricTestRunner.class)
public class CaramelActivityTest {
    /**
     * Package whose shared preferences, stored under the same name, the launcher reads its dev
     * configuration from.
     */
    private static final String DEV_CONFIG = "com.nhnent.WooparooDevConfig";

    @Test
    public void startReadsTheDevConfigKeepsTheScreenOnAndSavesThePushTapUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo dev = new PackageInfo();
        dev.packageName = DEV_CONFIG;
        dev.applicationInfo = new ApplicationInfo();
        dev.applicationInfo.packageName = DEV_CONFIG;
        // Gives the installed package a real data directory so that createPackageContext can open
        // its shared preferences.
        dev.applicationInfo.dataDir = Files.createTempDirectory("devconfig").toString();
        shadowOf(app.getPackageManager()).installPackage(dev);
        // GetDevConfigData later joins the zone, the lobby and the version with underscores:
        // "real", "lobby2" and "1.0.3" give "real_lobby2_1.0.3".
        app.createPackageContext(DEV_CONFIG, 0).getSharedPreferences(DEV_CONFIG, 0).edit()
                .putString("com.linecorp.LGWPMT", "real").putString("com.linecorp.LGWPMT_real_lobby", "lobby2")
                .putString("com.linecorp.LGWPMT_real_version", "1.0.3").commit();
        // Seeded entry, so the later check can show that the launch empties line_notice_pref.
        app.getSharedPreferences("line_notice_pref", 0).edit().putString("shown", "1").commit();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 5 matches the intent's "notificationId" extra, and the launch cancels that
        // notification, leaving none.
        notifications.notify(5, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.star_on).build());
        // trid is percent-encoded as "track%207", and the referrer file is expected to hold the
        // decoded "track 7".
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse("lgwpmt://?trtype=push&trid=track%207"))
                .putExtra("notificationId", 5);
        CaramelActivity game = CaramelSupport.launch(tap).get();

        assertSame(game, UnityPlayer.currentActivity);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("real_lobby2_1.0.3", CaramelActivity.GetDevConfigData());
        assertTrue(app.getSharedPreferences("line_notice_pref", 0).getAll().isEmpty());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        File referrer = new File(app.getExternalCacheDir(), "__temporary_referrer.data");
        assertEquals("lgwpmt://?trtype=push&trid=track 7",
                new String(Files.readAllBytes(referrer.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aLinkWithABrokenEscapeStillStartsTheGame() throws Exception {
        // "100%" ends in an escape with no hex digits after it, and the launch must still
        // complete.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lgwpmt://?trtype=push&trid=100%"));
        assertSame(CaramelSupport.launch(link).get(), UnityPlayer.currentActivity);
    }

    @Test
    public void immersiveModeAndKeepScreenOnFollowTheEngine() throws Exception {
        CaramelActivity game = CaramelSupport.launch(null).get();

        // A value of 4 reaches the decor view unchanged, while -1 is answered with 5894. Each
        // change is posted, hence the idle call before reading.
        game.setSystemUiVisibility(4);
        CaramelSupport.idle();
        assertEquals(4, game.getWindow().getDecorView().getSystemUiVisibility());
        game.setSystemUiVisibility(-1);
        CaramelSupport.idle();
        assertEquals(5894, game.getWindow().getDecorView().getSystemUiVisibility());

        // Undoes the keep-screen-on flag that the launch set.
        game.clearFlagKeepScreenOn();
        CaramelSupport.idle();
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void pauseAnswersResumeBeforeAndAfterLogin() throws Exception {
        CaramelSupport.started();
        // Before login, a pause answers FinishResume with its own argument.
        CaramelActivity.nomadPause(3);
        assertEquals("3", await("FinishResume"));

        CaramelSupport.loggedIn();
        // After login, the test expects the answer to carry 2 and a suspend request to have
        // reached the platform.
        CaramelActivity.nomadPause(-1);
        CaramelActivity.nomadPause(2);
        assertEquals("2", await("FinishResume"));
        assertNotNull(platform.lastRequest("/game/suspend"));
    }

    @Test
    public void startupReachesThePlatformStandInAndReportsBipSteps() throws Exception {
        CaramelSupport.started();
        CaramelActivity.nomadReport(5);
        CaramelActivity.nomadReport(-1);

        // Waits up to 250 rounds of 20 ms until the platform has recorded at least two reports.
        for (int i = 0; i < 250 && platform.reports.size() < 2; i++) {
            CaramelSupport.idle();
            Thread.sleep(20);
        }
        // Configuration values set by startup: market "KG", zone "real", and the platform server's
        // address as the launching address.
        HSPConfiguration config = HSPConfiguration.getInstance(null);
        assertEquals("KG", config.getMarketCode());
        assertEquals("real", config.getLaunchingZone());
        assertEquals(platform.getAddress(), config.getAddressLaunching());
        assertEquals("1.0.3", platform.lastRequest("/launching").get("clientVersion"));
        // Checks the most recent inflowstep and connectedinfo requests only.
        assertEquals("1005", platform.lastRequest("/bip/inflowstep").get("step"));
        assertEquals("7", platform.lastRequest("/bip/connectedinfo").get("gameNo"));
    }

    @Test
    public void statusTellsMaintenanceOnly() throws Exception {
        CaramelSupport.started();
        CaramelActivity.nomadStatus();
        // settle lets pending work finish first, so the empty result means a normal state sends no
        // FinishNomad.
        CaramelSupport.settle();
        assertTrue(received("FinishNomad").isEmpty());

        // State "08" makes the status call answer a maintenance payload, "@NowInMaintenance$",
        // then the URL's length in hex, "=" and the URL. A 30-character URL, for example, gives
        // "1e=".
        platform.launching.put("state", "08");
        CaramelActivity.nomadStatus();
        String url = platform.getAddress() + "/maintenance";
        assertEquals("@NowInMaintenance$" + Integer.toHexString(url.length()) + "=" + url, await("FinishNomad"));
    }

    @Test
    public void countryCodeIsTheSimsCountry() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        // The SIM's country "jp" comes back upper-cased.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");
        assertEquals("JP", CaramelActivity.GetCountryCode());
    }
}
