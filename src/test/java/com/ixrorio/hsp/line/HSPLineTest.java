/*
 * Checks by reflection, as its caller does, that HSPLine.isInstalled follows whether the package
 * named in the test is installed on the device.
 */
package com.ixrorio.hsp.line;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.ixrorio.hsp.ui.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Whether the messaging app is installed, as CaramelActivity's caramelInt [-5,3] asks it by
 * reflection.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPLineTest {

    private static boolean isInstalled() throws Exception {
        // The static method is found by class name and invoked with a null target, and the boxed
        // answer is unwrapped.
        return (Boolean) Class.forName("com.ixrorio.hsp.line.HSPLine").getMethod("isInstalled").invoke(null);
    }

    @Test
    public void isInstalledFollowsThePackage() throws Exception {
        // ResourceUtil is given the application before the first check. With no such package
        // installed, the answer is false.
        ResourceUtil.initialize(RuntimeEnvironment.getApplication());
        assertEquals(false, isInstalled());

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // Installing a package of that name in the shadow package manager turns the answer to
        // true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);

        assertEquals(true, isInstalled());
    }
}
