/*
 * Checks that starting the platform loads the SDK versions map. The platform version is the major
 * and minor part of the full version: 2.77.1 gives 2.77.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;

import com.ixrorio.hsp.core.HSPVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HSPCoreTest {

    @Test
    public void platformStartReadsTheSdkVersionsResource() {
        PlatformTestSupport.startPlatform();
        assertEquals("2.77.1", HSPVersion.getVersions().get("HSPSDK"));
        assertEquals("2.77.1", HSPVersion.getHSPVersion());
        assertEquals("2.77", HSPVersion.getHSPPlatformVersion());
    }
}
