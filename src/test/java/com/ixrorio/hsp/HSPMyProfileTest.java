/*
 * Tests HSPMyProfile against the PlatformServer profile of the member from the guest login in
 * setUp. load() calls loadMyProfile and records both the result code and the profile. results
 * therefore holds code-and-profile pairs mixed with codes from the nickname, upload and delete
 * callbacks, and tests read it by index. A RecordingListener registered in setUp writes change
 * events into changes. The tests expect direct API calls to leave it empty, while a change made in
 * the profile web page fills it. After each test the platform UI views are closed and the main
 * looper is idled.
 */
package com.ixrorio.hsp;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrorio.hsp.stub.PlatformServer;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member's own profile as CaramelActivity and its helper callbacks use it: the ixrorio id at
 * login, nickname, today's words and photo changes, against the platform server stand-in; and the
 * changes made in the profile screen, which the change listeners hear of.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPMyProfileTest {
    private PlatformServer server;
    private long me;
    /**
     * Codes and profiles from the callbacks, in the order they arrived.
     */
    private final List<Object> results = new ArrayList<Object>();
    /**
     * Events from RecordingListener, such as "nickname Neo".
     */
    private final List<String> changes = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = PlatformCoreSupport.server();
        me = PlatformDataSupport.guestLogin(server);
        HSPMyProfile.addMyProfileChangeListener(new RecordingListener());
    }

    @After
    public void closePlatformUi() {
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for two more entries and returns the later one, the profile; the code sits just before
     * it. The profile is null when the load fails, as failuresGiveTheirCodesAndNoChange asserts.
     */
    private HSPMyProfile load() throws Exception {
        HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
            public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
                results.add(result.getCode());
                results.add(profile);
            }
        });
        await(results, results.size() + 2);
        return (HSPMyProfile) results.get(results.size() - 1);
    }

    @Test
    public void loadMyProfileReadsTheIxrorioIdFromTheXdrAnswer() throws Exception {
        // The id is set on the server first; the load must fetch it and send a request to
        // "/game/xdr".
        server.profile(me).ixrorioId = "ixr-77";

        assertEquals("ixr-77", load().getIxrorioID());
        assertNotNull(server.lastRequest("/game/xdr"));
    }

    private HSPMyProfile.HSPReportNicknameCB nicknameCallback() {
        return new HSPMyProfile.HSPReportNicknameCB() {
            public void onReport(HSPResult result) {
                results.add(result.getCode());
            }
        };
    }

    /**
     * A blank 4x4 ARGB bitmap compressed to PNG, where the quality argument is ignored. Tests call
     * it twice and compare the bytes, so the same bitmap must give the same bytes.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        return out.toByteArray();
    }

    @Test
    public void nicknameAndTodayWordsReachTheServerNotTheListeners() throws Exception {
        HSPMyProfile profile = load();
        profile.reportNickname("Neo", nicknameCallback());
        // The today-words report has no callback, so the loop below polls the server profile up to
        // 100 times at 20 ms.
        profile.reportTodayWords("hello", null);
        // Three entries: the load's code and profile, then the nickname result at index 2.
        await(results, 3);
        for (int i = 0; i < 100 && !"hello".equals(server.profile(me).todayWords); i++) {
            Thread.sleep(20);
        }

        assertEquals(0, results.get(2));
        assertEquals("Neo", server.profile(me).nickname);
        assertEquals("hello", server.profile(me).todayWords);
        assertEquals("[]", changes.toString());
        // A second load shows the new nickname and an empty ixrorio id.
        assertEquals("HSPMyProfile [memberNo=" + me + ", nickname=Neo, ixrorioId=]", load().toString());
    }

    @Test
    public void photoIsUploadedFromThePathAndDeleted() throws Exception {
        // The photo file is written to the app's cache directory so the upload can read it from a
        // path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png());
        out.close();
        HSPMyProfile profile = load();

        profile.uploadImageFromPath(file.getPath(), new HSPMyProfile.HSPUploadProfileImageCB() {
            public void onUpload(HSPResult result) {
                results.add(result.getCode());
            }
        });
        // The upload code lands at index 2, after the load pair, and the server must hold the
        // exact PNG bytes.
        await(results, 3);
        assertArrayEquals(png(), server.profile(me).photo);

        profile.deleteProfileImage(new HSPMyProfile.HSPDeleteProfileImageCB() {
            public void onDelete(HSPResult result) {
                results.add(result.getCode());
            }
        });
        await(results, 4);
        // Index 2 is the upload result and index 3 the delete result; both are 0.
        assertEquals(Arrays.asList(0, 0), results.subList(2, 4));
        assertNull(server.profile(me).photo);
    }

    @Test
    public void changesInTheProfileScreenReachTheListeners() throws Exception {
        // A photo with version 1 on the server matches the photoUrl built below from photoServer
        // and "<member>-1.png".
        server.profile(me).photo = png();
        server.profile(me).photoVersion = 1;
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("profile.myprofile"));
        // Opens the profile screen, finds the activity hosting it and the WebView inside.
        HSPUiActivity host = PlatformTestSupport.openHost(HSPCore.getInstance().getGameActivity()).get();
        WebView page = PlatformTestSupport.find(host.getWindow().getDecorView(), WebView.class);

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hsp://changeMyProfile?nickname=Neo&exposeAge=N&photoUrl="
                + server.launching.get("photoServer") + "/" + me + "-1.png&callback=done");
        await(changes, 3);

        assertEquals("[image true, nickname Neo, exposeAge false]", changes.toString());
        assertEquals("javascript:done(0);", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void failuresGiveTheirCodesAndNoChange() throws Exception {
        HSPMyProfile profile = load();
        profile.uploadImageFromPath("/no/such/photo.png", new HSPMyProfile.HSPUploadProfileImageCB() {
            public void onUpload(HSPResult result) {
                results.add(result.getCode());
            }
        });
        // Read right after the call with no await: the callback must already have run with 4099
        // for a missing file.
        assertEquals(4099, results.get(results.size() - 1));

        // With tickets expired, the load gives a null profile with NOT_EXIST_AUTH_DATA just before
        // it. The nickname report fails with the same code, no listener fires, and the server
        // nickname stays "".
        server.expireTickets();
        assertNull(load());
        assertEquals(PlatformServer.NOT_EXIST_AUTH_DATA, results.get(results.size() - 2));
        profile.reportNickname("Neo", nicknameCallback());
        await(results, results.size() + 1);
        assertEquals(PlatformServer.NOT_EXIST_AUTH_DATA, results.get(results.size() - 1));
        assertEquals("[]", changes.toString());
        assertEquals("", server.profile(me).nickname);
    }

    /**
     * Records only the all-properties, nickname, today-words, image and expose-age events. The
     * other callbacks do nothing, so changes to those fields never appear in changes.
     */
    private class RecordingListener implements HSPMyProfile.HSPChangeMyProfileListener {
        public void onMyProfileAllPropertiesChange() {
            changes.add("all");
        }

        public void onMyProfileNicknameChange(String nickname) {
            changes.add("nickname " + nickname);
        }

        public void onMyProfileTodayWordsChange(String todayWords) {
            changes.add("todayWords " + todayWords);
        }

        public void onMyProfileImageChange(Bitmap photo) {
            changes.add("image " + (photo != null));
        }

        public void onMyProfilePhoneNoChange(String phoneNo) {
        }

        public void onMyProfileBirthDateChange(int age) {
        }

        public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender) {
        }

        public void onMyProfileIdpIDChange() {
        }

        public void onMyProfileGameUserDataChange(String userData) {
        }

        public void onMyProfileExposeOnlineChange(boolean exposeOnline) {
        }

        public void onMyProfileExposeAgeChange(boolean exposeAge) {
            changes.add("exposeAge " + exposeAge);
        }

        public void onMyProfileExposeGenderChange(boolean exposeGender) {
        }

        public void onMyProfileExposeIdpIDChange() {
        }

        public void onMyProfileUseAddressBookChange(boolean useAddressBook) {
        }
    }
}
