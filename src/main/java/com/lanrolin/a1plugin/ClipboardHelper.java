/*
 * Copies a string to the Android system clipboard on behalf of Unity code, doing the clipboard
 * write on the current Unity activity's UI thread.
 */
package com.lanrolin.a1plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class ClipboardHelper {
    static final String TAG = "ClipboardHelper";
    static final String CARAMEL_CONTROLLER = "Caramel Controller";
    static Activity _activity;
    /**
     * Kept in static fields so the anonymous Runnable can read the activity and text when it later
     * runs on the UI thread.
     */
    static String _text;

    public static String getVersion() {
        return "0.0.1";
    }

    public static void clipboardCopy(String text) {
        _activity = UnityPlayer.currentActivity;
        _text = text;
        // The clipboard write is queued on the UI thread, so it can happen after this method has
        // already returned.
        _activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager clipboard = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip gets a null label; only the plain text is set as the primary
                        // clip.
                        ClipData clip = ClipData.newPlainText(null, _text);
                        clipboard.setPrimaryClip(clip);
                    }
                });
    }
}
