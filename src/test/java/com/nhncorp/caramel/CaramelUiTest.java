package com.nhncorp.caramel;

import static com.nhncorp.caramel.CaramelSupport.await;
import static com.nhncorp.caramel.CaramelSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.ixrorio.hsp.util.GetImageFromGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The engine's helpers: alert, web overlay, gallery pick, permissions and the reflective call. */
@RunWith(RobolectricTestRunner.class)
public class CaramelUiTest {

    private static AlertDialog alert(String b1, String b2) {
        // Cancel, b1 and b2 are the three button labels; idling shows the dialog, so the latest
        // dialog is this one.
        CaramelActivity.caramelAlert("Title", "Message", "Cancel", b1, b2);
        CaramelSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void alertAnswersTheButtonPressedAndCancelAsZero() throws Exception {
        CaramelSupport.launch(null);
        // Pressed in this order, positive then neutral then negative, the answers expected are 1,
        // 2 and 0.
        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
        for (int button : buttons) {
            alert("Yes", "Later").getButton(button).performClick();
            CaramelSupport.idle();
        }
        // With the second label empty, cancelling the dialog without pressing a button also
        // answers 0, which gives the four payloads [1, 2, 0, 0].
        alert("Yes", "").cancel();
        CaramelSupport.idle();
        assertEquals("[1, 2, 0, 0]", received("FinishAlert").toString());
    }

    @Test
    public void webOverlayShowsMovesHidesAndTellsFollowedLinks() throws Exception {
        CaramelActivity game = CaramelSupport.launch(null).get();
        CaramelActivity.caramelWeb(10, 20, 300, 400, "event.html");
        CaramelSupport.idle();
        // The overlay's web view is found by view id 1 in the static layout the call created.
        WebView web = (WebView) CaramelActivity._webLayout.findViewById(1);
        // A bare page name is loaded from the app's assets.
        assertEquals("file:///android_asset/event.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(300, web.getLayoutParams().width);

        // The client returns false, so the web view follows the link itself, and the engine is
        // still told the address through RedirectWeb.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1/next"));
        assertEquals("https://127.0.0.1/next", await("RedirectWeb"));

        // A zero width hides the overlay but keeps it.
        CaramelActivity.caramelWeb(0, 0, 0, 0, null);
        CaramelSupport.idle();
        assertEquals(View.GONE, CaramelActivity._webLayout.getVisibility());
        // A positive width shows the same layout again.
        CaramelActivity.caramelWeb(0, 0, 1, 0, null);
        CaramelSupport.idle();
        assertEquals(View.VISIBLE, CaramelActivity._webLayout.getVisibility());

        // The layout is kept so the test can check afterwards that it was detached.
        View layout = CaramelActivity._webLayout;
        // A width of -1 removes the overlay: the static field is cleared, the layout loses its
        // parent and view id 1 is gone from the window.
        CaramelActivity.caramelWeb(0, 0, -1, 0, null);
        CaramelSupport.idle();
        assertNull(CaramelActivity._webLayout);
        assertNull(layout.getParent());
        assertTrue(game.getWindow().getDecorView().findViewById(1) == null);
    }

    @Test
    public void galleryPickIsSavedAsPngForTheEngine() throws Exception {
        CaramelActivity game = CaramelSupport.started();
        // Writes a small 4x4 PNG into the cache, to be returned as the picked image.
        File picked = new File(game.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        out.close();

        CaramelActivity.nomadGallery();
        // The gallery call starts the platform's helper activity. Building it from that intent and
        // answering its own pick request with the file's URI replays what a system picker would
        // return.
        ActivityController<GetImageFromGalleryActivity> helper = Robolectric.buildActivity(
                GetImageFromGalleryActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult pick = shadowOf(helper.get()).getNextStartedActivityForResult();
        shadowOf(helper.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        String path = await("FinishGallery");
        // The engine gets the path of a PNG saved again in the external cache, not the picked
        // file; comparing through File normalises both paths.
        assertEquals(new File(game.getExternalCacheDir(), "__temporary_photo.png").getPath(), new File(path).getPath());
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void permissionsAreCheckedRequestedAndTheSettingsOpened() throws Exception {
        CaramelActivity game = CaramelSupport.launch(null).get();
        CaramelActivity.checkPermission();
        // Before any grant the check answers false, and after the activity's listed permissions
        // are granted it answers true.
        assertEquals("false", await("OnCheckPermission"));
        shadowOf(game.getApplication()).grantPermissions(CaramelActivity.permissionStringList);
        CaramelActivity.checkPermission();
        assertEquals("true", await("OnCheckPermission"));

        CaramelActivity.requestPermission();
        // The shadow records the request with its code; the results are then delivered by hand
        // through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(CaramelActivity.PERMISSION_RESULT, asked.requestCode);
        int granted = android.content.pm.PackageManager.PERMISSION_GRANTED;
        int denied = android.content.pm.PackageManager.PERMISSION_DENIED;
        // Three outcomes are checked: all granted gives true; with a rationale set for storage
        // writes, a denial in the second slot gives false; a denial in the first slot gives 2.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { granted, granted, granted });
        assertEquals("true", await("OnRequestPermission"));
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { granted, denied, granted });
        assertEquals("false", await("OnRequestPermission"));
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { denied, granted, granted });
        assertEquals("2", await("OnRequestPermission"));

        // Opens this app's details page in the system settings, addressed by a package: URI.
        CaramelActivity.goToSetting();
        Intent settings = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    public void launchCallsByNameChainsResultsAndAnswersCallbacks() throws Exception {
        CaramelSupport.loggedIn();
        // Calls Uri.parse by class and method name with string arguments and answers the text of
        // the result.
        assertEquals("lgwpmt://?trid=t9", CaramelActivity.nomadLaunch("android.net.Uri", "parse",
                new String[] { "lgwpmt://?trid=t9" }, null, null));
        // With no class name, the method is called on the previous call's result, here the parsed
        // Uri, so the chain yields the query parameter t9.
        assertEquals("t9", CaramelActivity.nomadLaunch(null, "getQueryParameter", new String[] { "trid" }, null, null));
        // A call with every argument null answers null.
        assertNull(CaramelActivity.nomadLaunch(null, null, null, null, null));

        // Given a callback object and method, the call answers the engine through them; OnReport
        // receives an empty payload.
        CaramelActivity.nomadLaunch("com.ixrorio.hsp.HSPAchievement", "reportAchievement",
                new String[] { "first-win" }, "Achievements", "OnReport");
        assertEquals("", await("OnReport"));
    }
}
