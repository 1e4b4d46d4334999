/*
 * Stores the caller's callback in a static field, starts itself, launches the system picker once,
 * and decodes the chosen content into a Bitmap. It then passes that Bitmap, or null with an error
 * result, to the callback before finishing.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the gallery and catches its result itself (the game activity does not forward results),
 * then hands the picked image to the HSPUtil.getSelectedImageFromGallery callback once and
 * finishes.
 */
public class GetImageFromGalleryActivity extends Activity {
    private static final String TAG = GetImageFromGalleryActivity.class.getSimpleName();
    private static final String SERVICE = "GALLERY";

    private static final int REQUEST_PICK_IMAGE = 11;

    /**
     * Set by show and read by the new instance; only one pick can be pending, as a second show
     * replaces the first callback.
     */
    private static HSPUtil.HSPDownloadImageCB sCallback = null;

    public static void show(Activity activity, HSPUtil.HSPDownloadImageCB callback) {
        sCallback = callback;
        Context context = activity != null ? activity : ResourceUtil.getContext();
        Intent intent = new Intent(context, GetImageFromGalleryActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created activity already has its picker request in flight, so it must not start
        // another.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pick, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // A back press gives RESULT_CANCELED and usually no data; both that case and a missing URI
        // report code 16389.
        if (resultCode != RESULT_OK || uri == null) {
            Log.d(TAG, "pick cancelled");
            deliver(null, HSPResult.getResult(SERVICE, 16389, "cancelled"));
            return;
        }
        Bitmap photo = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                photo = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Can't read " + uri + " : " + e.getMessage());
        }
        // decodeStream returns null for content it can't decode, and photo stays null after an
        // IOException; both cases give code 4099.
        deliver(photo, photo != null ? HSPResult.getSuccessResult(SERVICE) : HSPResult.getResult(SERVICE, 4099, "not an image: " + uri));
    }

    private void deliver(Bitmap photo, HSPResult result) {
        // Clearing the field before the call makes each callback run at most once and keeps a show
        // made from inside it.
        HSPUtil.HSPDownloadImageCB callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onImageDownload(photo, result);
        }
        finish();
    }
}
