package com.linecorp.LGWPMT;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ixrorio.hsp.HSPOAuthProvider;
import com.nhncorp.caramel.CaramelActivity;
import com.nhncorp.caramel.CaramelSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The program's start: the launcher activity that the manifest names, built as Android builds it,
 * with the stand-in servers running; the engine then starts the platform and logs in as the device's
 * guest. The README's start command runs this test and it prints what the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    @SuppressWarnings("unchecked")
    public void launcherStartsAsTheEngineActivity() throws Exception {
        // Started before the activity, so they are already running when the platform is started
        // against their address.
        CaramelSupport.servers();
        UnityPlayer.messages.clear();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is looked up from the manifest instead of named, so a manifest change is
        // covered; get(0) fails if none is declared.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        assertNotNull(activity);
        // Building the activity must register it as the engine's current activity.
        assertSame(activity, UnityPlayer.currentActivity);
        System.out.println("launcher: " + launcher.getName());
        CaramelActivity.nomadStartup(7, "svc", "1.0.3KG", CaramelSupport.platform.getAddress(), "ja_JP", "real");
        CaramelActivity.checkPermission();
        CaramelActivity.nomadAuto();
        // The first FinishLogin comes from the automatic login.
        CaramelSupport.await("FinishLogin");
        CaramelActivity.LoginProc(false, HSPOAuthProvider.GUEST);
        // The count 2 waits for a second FinishLogin, from the guest login.
        CaramelSupport.await("FinishLogin", 2);
        // Locked because messages may still be added from other threads while printing.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                System.out.println("engine received: " + String.join(" | ", message));
            }
        }
    }
}
