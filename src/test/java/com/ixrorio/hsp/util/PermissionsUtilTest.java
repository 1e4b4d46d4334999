/*
 * Checks that PermissionsUtil asks for permissions through GetPermissionsActivity and answers its
 * callback with the outcome. request starts the platform, asks for two permissions, and builds the
 * activity from the intent the game started. It then feeds the activity the given grant results
 * and returns the codes the callback received.
 */
package com.ixrorio.hsp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.PlatformTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS};

    private List<Integer> request(int... grantResults) {
        Activity game = PlatformTestSupport.startPlatform();
        final List<Integer> codes = new ArrayList<Integer>();
        PermissionsUtil.requestPermissions(Arrays.asList(PERMISSIONS), new PermissionsUtil.HSPPermissionsCB() {
            public void onReceive(HSPResult result) {
                codes.add(result.getCode());
            }
        });
        GetPermissionsActivity activity = Robolectric.buildActivity(GetPermissionsActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The activity asks for exactly the listed permissions, in order.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Grant results line up with PERMISSIONS by index.
        activity.onRequestPermissionsResult(10, PERMISSIONS, grantResults);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity finishes once the results are handled.
        assertTrue(activity.isFinishing());
        return codes;
    }

    @Test
    public void allGrantedAnswersSuccess() {
        assertEquals("[0]", request(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED).toString());
    }

    @Test
    public void aDenialAnswers16401() {
        // One denial among the grants is enough for the failure code 16401.
        assertEquals("[16401]", request(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED).toString());
    }
}
