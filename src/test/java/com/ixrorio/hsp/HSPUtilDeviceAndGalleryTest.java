/*
 * Tests HSPUtil's device helpers and its gallery picker in a game activity started against a
 * PlatformServer. The picker passes control through three hops. getSelectedImageFromGallery starts
 * GetImageFromGalleryActivity, that helper starts an ACTION_PICK activity for a result, and the
 * image it gets back is decoded and handed to the HSPDownloadImageCB before the helper finishes.
 * The callback records the result code and the bitmap's width by height, or null when there is no
 * bitmap.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.util.GetImageFromGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device codes (caramelString keys 5-7, GetCountryCode) and the gallery pick of
 * CaramelActivity.nomadGallery, caught by the SDK's own helper activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPUtilDeviceAndGalleryTest {
    private Activity game;
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        game = PlatformCoreSupport.startup(PlatformCoreSupport.server());
    }

    @Test
    public void deviceCodesComeFromTheSimTheNetworkAndTheAndroidId() {
        // The shadow of this manager lets the test set the SIM country and network operator later
        // on.
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        Locale.setDefault(Locale.JAPAN);
        String id = HSPUtil.getUniqueDeviceID();

        assertEquals(id, HSPUtil.getUniqueDeviceID());
        // With no SIM country set the code follows the default locale, here JP; once the SIM
        // reports kr, that is returned instead, upper-cased.
        assertEquals("JP", HSPUtil.getCountryCode());
        shadowOf(telephony).setSimCountryIso("kr");
        shadowOf(telephony).setNetworkOperator("45005");
        assertEquals("KR", HSPUtil.getCountryCode());
        assertEquals("45005", HSPUtil.getCarrierCode());
    }

    private GetImageFromGalleryActivity pickFromGallery() {
        HSPUtil.getSelectedImageFromGallery(new HSPUtil.HSPDownloadImageCB() {
            public void onImageDownload(Bitmap photo, HSPResult result) {
                results.add(result.getCode());
                results.add(photo == null ? null : photo.getWidth() + "x" + photo.getHeight());
            }
        });
        // The helper activity is only recorded as started, so the test builds it and runs its
        // lifecycle by hand with the same intent.
        Intent helper = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GetImageFromGalleryActivity.class, helper).setup().get();
    }

    @Test
    public void thePickedImageIsHandedOverAndTheHelperFinishes() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6x4 PNG is registered for a content URI, so the helper decodes a real image from the
        // resolver and reports 6x4.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        GetImageFromGalleryActivity helper = pickFromGallery();

        Intent pick = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(helper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals("[0, 6x4]", results.toString());
        assertTrue(helper.isFinishing());
    }

    @Test
    public void aCancelledPickAnswers16389() {
        GetImageFromGalleryActivity helper = pickFromGallery();

        // A cancelled pick with no data gives code 16389 and a null bitmap, and the helper still
        // finishes.
        shadowOf(helper).receiveResult(shadowOf(helper).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals("[16389, null]", results.toString());
        assertTrue(helper.isFinishing());
    }
}
