package com.ixrorio.hsp;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixrorio.hsp.social.SocialFriendProfile;
import com.ixrorio.hsp.stub.PlatformServer;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The social graph as CaramelActivity reads it: IdP friends, their member numbers, members' IdP
 * ids, against the stand-in; the member logs in with a Google account.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPSocialTest {
    private PlatformServer server;
    private long me;
    private long bob;
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = PlatformCoreSupport.server();
        me = PlatformDataSupport.guestLogin(server);
        server.addAccount("google:alice", me);
        bob = server.addMember("google:bob");
    }

    /**
     * Closes any platform pages a test opened and drains the main looper, so the next test starts
     * with no view left open.
     */
    @After
    public void closePlatformUi() {
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call adds two entries, the result code then the map, which is why the waits step by
     * two.
     */
    private HSPSocial.HSPQueryHSPMemeberNosCB memberNosCallback() {
        return new HSPSocial.HSPQueryHSPMemeberNosCB() {
            public void onHSPMemberNosReceive(Map<String, Long> memberNos, HSPResult result) {
                results.add(result.getCode());
                results.add(memberNos);
            }
        };
    }

    @Test
    public void idpFriendsAreLoadedAndMappedToMemberNumbers() throws Exception {
        // These are friends of alice's IdP account: bob is also a member and carol is not, so only
        // bob maps to a member number.
        server.addIdpFriend("google:alice", "bob", "Bob", "http://photo/bob");
        server.addIdpFriend("google:alice", "carol", "Carol", "http://photo/carol");

        HSPSocial.loadFriends(HSPSocial.GlobalIdp.FRIEND_IDP_GOOGLEPLUS, 0, 500, new HSPSocial.HSPLoadFriendsCB() {
            public void onCompletion(List<SocialFriendProfile> friends, HSPResult result) {
                List<String> shown = new ArrayList<String>();
                List<String> ids = new ArrayList<String>();
                for (SocialFriendProfile friend : friends) {
                    shown.add(friend.getSocialId() + " " + friend.getSocialNickname() + " " + friend.getSocialPhotoUrl());
                    ids.add(friend.getSocialId());
                }
                results.add(shown);
                // Called from inside the first callback, so its two entries follow the friend list
                // and the await for three covers both requests.
                HSPSocial.queryHSPMemberNos(ids, memberNosCallback());
            }
        });
        await(results, 3);

        assertEquals("[bob Bob http://photo/bob, carol Carol http://photo/carol]", results.get(0).toString());
        assertEquals(0, results.get(1));
        // carol has no member and is left out of the map rather than mapped to null.
        assertEquals("{bob=" + bob + "}", results.get(2).toString());
    }

    @Test
    public void idpIdsOfMembersWithAnAccount() throws Exception {
        // A member with no IdP id is missing from the answer; copying the map into a TreeMap makes
        // its string list keys in ascending order, so the assertion does not depend on the order
        // of the returned map.
        long guest = server.addMember(null);
        HSPSocial.queryIdpIds(Arrays.asList(bob, me, guest), new HSPSocial.HSPQueryIdpIdsCB() {
            public void onOauthIDsReceive(Map<Long, String> ids, HSPResult result) {
                results.add(new TreeMap<Long, String>(ids));
            }
        });
        await(results, 1);

        assertEquals("{" + me + "=alice, " + bob + "=bob}", results.get(0).toString());
    }

    @Test
    public void unknownIdsAndFailuresGiveAnEmptyMap() throws Exception {
        HSPSocial.queryHSPMemberNos(Arrays.asList("carol"), memberNosCallback());
        await(results, 2);
        assertEquals(Arrays.asList(0, new TreeMap<String, Long>()), results);

        // With the tickets expired the same kind of lookup fails with NOT_EXIST_AUTH_DATA, yet it
        // still hands back an empty map, not null.
        server.expireTickets();
        HSPSocial.queryHSPMemberNos(Arrays.asList("bob"), memberNosCallback());
        await(results, 4);
        assertEquals(Arrays.asList(PlatformServer.NOT_EXIST_AUTH_DATA, new TreeMap<String, Long>()), results.subList(2, 4));
    }

    @Test
    public void friendsOfAnIdpWithoutAnAccountFail() throws Exception {
        // The member has no account on this IdP, so the callback gets NOT_EXIST_AUTH_DATA and a
        // null friend list.
        HSPSocial.loadFriends(HSPSocial.GlobalIdp.FRIEND_IDP_FACEBOOK, 0, 500, new HSPSocial.HSPLoadFriendsCB() {
            public void onCompletion(List<SocialFriendProfile> friends, HSPResult result) {
                results.add(result.getCode());
                results.add(friends);
            }
        });
        await(results, 2);

        assertEquals(Arrays.asList(PlatformServer.NOT_EXIST_AUTH_DATA, null), results);
    }

    @Test
    public void aSocialPageTellsTheBlockingAndFollowingListeners() {
        HSPSocial.addBlockingAddListener(new HSPSocial.HSPAddBlockingListener() {
            public void onBlockingAdd(List<Long> memberNos) {
                results.add("block " + memberNos);
            }
        });
        HSPSocial.addFollowingRemoveListener(new HSPSocial.HSPRemoveFollowingListener() {
            public void onFollowingRemove(List<Long> memberNos) {
                results.add("unfollow " + memberNos);
            }
        });
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("social.follow"));
        // openHost builds the HSPUiActivity that launch asked for from the game activity, so the
        // page's WebView can be found in its view tree.
        HSPUiActivity host = PlatformTestSupport.openHost(HSPCore.getInstance().getGameActivity()).get();
        WebView page = PlatformTestSupport.find(host.getWindow().getDecorView(), WebView.class);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hsp://addBlocking?memberNos=" + bob + "&callback=done"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:done(0);", shadowOf(page).getLastLoadedUrl());
        // The comma-separated numbers reach the listener as a list of two; with no callback
        // parameter, nothing is loaded back into the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hsp://removeFollowing?memberNos=5,6");

        assertEquals(Arrays.asList("block [" + bob + "]", "unfollow [5, 6]"), results);
    }
}
