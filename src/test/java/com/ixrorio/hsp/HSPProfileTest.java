/*
 * Drives HSPProfile's static loaders against a PlatformServer that setUp seeds with a guest login
 * and a second member whose today's words are set. Each callback adds what it receives to the
 * shared results list. Each test fires asynchronous requests, blocks in await until the list holds
 * the expected count, then asserts on the entries in arrival order. Today's words are read both
 * directly and through loadDetailedProfile chained inside a load callback, photo URLs are fetched
 * and read back, and an unknown member number fails the whole load.
 */
package com.ixrorio.hsp;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrorio.hsp.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Other members' profiles as CaramelActivity reads them: today's words (directly and through the
 * detailed profile, as ProfilesCommentCallback does) and photo URLs, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPProfileTest {
    private PlatformServer server;
    private long me;
    private long other;
    /**
     * Callbacks append here and await counts the entries, so each callback must add a fixed number
     * of items for the waits to line up.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = PlatformCoreSupport.server();
        me = PlatformDataSupport.guestLogin(server);
        other = server.addMember(null);
        server.profile(other).todayWords = "good game";
    }

    @Test
    public void todayWordsComeWithTheProfileAndTheDetailedProfile() throws Exception {
        HSPProfile.loadProfiles(Arrays.asList(other), new HSPProfile.HSPLoadProfileCB() {
            public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result) {
                results.add(profiles.get(0).getTodayWords());
            }
        });
        HSPProfile.loadProfiles(Arrays.asList(other), new HSPProfile.HSPLoadProfilesCB() {
            public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result) {
                profiles.get(0).loadDetailedProfile(new HSPProfile.HSPLoadDetailedProfileCB() {
                    public void onDetailedProfileLoad(HSPDetailedProfile profile, HSPResult result) {
                        results.add("detailed " + profile.getTodayWords());
                    }
                });
            }
        });
        // Two entries are awaited, one per request; the assertion expects the plain words first,
        // ahead of the detailed load, which needs a second round trip from inside the first
        // callback.
        await(results, 2);

        assertEquals(Arrays.asList("good game", "detailed good game"), results);
    }

    @Test
    public void photoUrlsFollowTheMembersOrderAndServeThePhoto() throws Exception {
        server.profile(other).photo = new byte[] { 1, 2, 3 };
        server.profile(other).photoVersion = 1;

        // other is asked for first and me second, and the URL list keeps that order; me has no
        // photo, so its slot holds an empty string.
        HSPProfile.requestProfileImageUrls(Arrays.asList(other, me), true, new HSPProfile.HSPRequestProileImageUrlsCB() {
            public void onProfileImageUrlsReceive(List<String> urls, HSPResult result) {
                results.add(urls);
            }
        });
        await(results, 1);

        List<?> urls = (List<?>) results.get(0);
        assertEquals(2, urls.size());
        assertEquals("", urls.get(1));
        // The first URL points at the test server, which serves the three stored photo bytes back.
        InputStream in = new URL((String) urls.get(0)).openStream();
        byte[] photo = new byte[3];
        assertEquals(3, in.read(photo));
        in.close();
        assertArrayEquals(new byte[] { 1, 2, 3 }, photo);
    }

    @Test
    public void anUnknownMemberFailsTheLoad() throws Exception {
        // 999999 was never added to the server, so the load fails as a whole rather than returning
        // other alone: the code is CANNOT_FOUND_ACCOUNT and the profile list is null.
        HSPProfile.loadProfiles(Arrays.asList(other, 999999L), new HSPProfile.HSPLoadProfileCB() {
            public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result) {
                results.add(result.getCode());
                results.add(profiles);
            }
        });
        await(results, 2);

        assertEquals(PlatformServer.CANNOT_FOUND_ACCOUNT, results.get(0));
        assertNull(results.get(1));
    }
}
