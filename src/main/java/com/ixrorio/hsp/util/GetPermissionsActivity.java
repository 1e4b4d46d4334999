/*
 * Requests the runtime permissions in PermissionsUtil.mPermissions and reports one result to
 * PermissionsUtil.mCallback, which is set to null after it is called. On API 23 and later,
 * onCreate asks the system and onRequestPermissionsResult turns the answer into success or result
 * 16401. Below API 23 there is no runtime request, so success is posted at once and the activity
 * finishes. Callbacks always run on the UI thread.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

public class GetPermissionsActivity extends Activity {
    private static final String TAG = GetPermissionsActivity.class.getSimpleName();

    /**
     * This is the request code matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate " + PermissionsUtil.mPermissions);

        if(Build.VERSION.SDK_INT >= 23) {
            // The collection is copied into an array in its iteration order. For example, two
            // entries give a two-element array.
            String[] sArrays = PermissionsUtil.mPermissions.toArray(new String[PermissionsUtil.mPermissions.size()]);
            requestPermissions(sArrays, MY_PERMISSION_REQUEST);
        } else {
            Log.d(TAG, "low build target");

            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PermissionsUtil.mCallback != null) {
                        PermissionsUtil.mCallback.onReceive(HSPResult.getSuccessResult("PERMISSION"));
                        PermissionsUtil.mCallback = null;
                    }
                }
            });

            finish();
        }

        Log.d(TAG, "requestPermissions after");

        View bgLayout = ResourceUtil.getLayout("hsp_get_permissions");
        // If the layout resource cannot be found, no content view is set.
        if (bgLayout == null) {
            onDestroy();
        } else {
            setContentView(bgLayout);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult requestCode " + requestCode);

        // Any other request code is ignored, and the callback is not answered.
        switch (requestCode) {
            case MY_PERMISSION_REQUEST:
                // The first entry that is not granted fails the whole request with 16401. An empty
                // grantResults array for a non-empty request also fails with 16401.
                if (grantResults.length == 0 && !PermissionsUtil.mPermissions.isEmpty()) {
                    reportResult(HSPResult.getResult("PERMISSION", 16401));

                    return;
                }

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // Logs only the first permission that was denied.
                        Log.d(TAG, permissions[i] + " : " + grantResults[i]);

                        reportResult(HSPResult.getResult("PERMISSION", 16401));

                        return;
                    }
                }

                reportResult(HSPResult.getSuccessResult("PERMISSION"));

                break;
            default:
                break;
        }
    }

    /**
     * Posts the result to the UI thread and clears the callback there, so a result is delivered at
     * most once. finish() runs right away and does not wait for the posted callback.
     */
    private void reportResult(final HSPResult result) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PermissionsUtil.mCallback != null) {
                    PermissionsUtil.mCallback.onReceive(result);
                    PermissionsUtil.mCallback = null;
                }
            }
        });

        finish();
    }
}
