/*
 * Turns the query parameters of a profile-change URL into HSPMyProfile change notifications and
 * then passes the callback a success result. Without photoUrl it works at once on the calling
 * thread. With photoUrl, the photo is fetched on a pool thread, and the image change and the other
 * changes are sent on the UI thread, so the callback always comes last.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

import org.apache.http.HttpStatus;

/**
 * "hsp://changeMyProfile": the profile screen changed the member's profile. Each parameter given
 * is a change the HSPMyProfile change listeners hear of: nickname, todayWords, exposeAge and
 * exposeGender (Y or N), and photoUrl, the new photo ("" when it was deleted), which is read
 * first.
 */
public final class MyProfileChangeHandler implements HSPWebClientHandler {

    @Override
    public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
        final Uri uri = Uri.parse(url);
        final String photoUrl = uri.getQueryParameter("photoUrl");
        if (photoUrl == null) {
            notifyChanges(uri, callback);
            return;
        }
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap photo = null;
                // An empty photoUrl skips the request, so a deleted photo is reported as a null
                // image.
                HttpUtil.HttpResult result = photoUrl.length() == 0 ? null
                        : HttpUtil.queryRESTUrlWithGET(photoUrl, null, HttpUtil.ResponseType.BYTES);
                // A failed request or a non-200 status also leaves photo null, so listeners see
                // the same null as for a deletion; decodeByteArray gives null for bytes that
                // aren't an image.
                if (result != null && result.getStatusCode() == HttpStatus.SC_OK) {
                    byte[] image = (byte[]) result.getContent();
                    photo = BitmapFactory.decodeByteArray(image, 0, image.length);
                }
                final Bitmap finalPhoto = photo;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HSPMyProfile.notifyMyProfileChange("image", finalPhoto);
                        notifyChanges(uri, callback);
                    }
                });
            }
        });
    }

    private static void notifyChanges(Uri uri, HSPWebClient.HSPWebClientCB callback) {
        // getQueryParameter returns decoded text; a parameter given empty, as in "nickname=",
        // still counts as a change.
        for (String property : new String[] { "nickname", "todayWords" }) {
            if (uri.getQueryParameter(property) != null) {
                HSPMyProfile.notifyMyProfileChange(property, uri.getQueryParameter(property));
            }
        }
        for (String property : new String[] { "exposeAge", "exposeGender" }) {
            if (uri.getQueryParameter(property) != null) {
                // Only an exact "Y" is true: "N", "y" or an empty value all report false.
                HSPMyProfile.notifyMyProfileChange(property, "Y".equals(uri.getQueryParameter(property)));
            }
        }
        if (callback != null) {
            callback.onResult(new WebClientHandlerUtil(uri).getJavascriptResult(0, ""), HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
        }
    }
}
