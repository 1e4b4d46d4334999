/*
 * Drives CaramelActivity's command arrays through caramelInt, caramelLong and caramelString. Entry
 * 0 picks the command, and where a request runs in the background, entry 1 is 0 to start it and
 * 100 to read its answer. setUp clears CaramelActivity's static query state and the GreePlatform
 * and Session logins, then logs in, so each test starts as the same member. poll repeats a read
 * while idling the main looper until the read gives a non-null value, and for arrays a non-empty
 * one. Ranking records are read through records, which packs the query into one array.
 */
package com.nhncorp.caramel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.facebook.Session;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.stub.PlatformServer;
import com.ixrorio.hsp.util.PreferenceUtil;

import net.gree.asdk.api.GreePlatform;
import net.gree.asdk.api.GreeUser;
import net.gree.asdk.api.ModeratedText;
import net.gree.asdk.api.ui.Dashboard;
import net.gree.asdk.api.ui.StatusBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The engine's polls (caramelInt / caramelLong / caramelString): phase 0 starts a request, later
 * calls read until an answer comes, on a started, logged-in CaramelActivity against the platform
 * server and the reflection-only SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CaramelPollTest {
    private PlatformServer server;
    private CaramelActivity game;
    /**
     * Member number of the session CaramelSupport logged in.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        // These fields are static and outlive a test, so each is reset before the next test's
        // queries.
        CaramelActivity._friends = null;
        CaramelActivity._users = null;
        CaramelActivity._ids = null;
        CaramelActivity._photos = null;
        CaramelActivity._records = null;
        CaramelActivity._assoc = null;
        CaramelActivity._id = null;
        CaramelActivity._comment = null;
        CaramelActivity._changedNick = null;
        CaramelActivity._uploadingPath = null;
        CaramelActivity._pendingSns = -1;
        CaramelActivity._userPublic = true;
        // Signs out of GreePlatform and clears the active Session, so only the tests that set them
        // up use them.
        GreePlatform.signIn(null);
        Session.setActiveSession(null);
        game = CaramelSupport.loggedIn();
        server = CaramelSupport.platform;
        me = HSPCore.getInstance().getMemberNo();
    }

    /** Reads the way the engine polls until the call answers: a string, or a non-empty array. */
    private static <T> T poll(Callable<T> read) throws Exception {
        for (int i = 0; i < 500; i++) {
            CaramelSupport.idle();
            T answer = read.call();
            // A null or an empty array counts as no answer yet, while an empty string counts as an
            // answer.
            if (answer != null && (!answer.getClass().isArray() || Array.getLength(answer) > 0)) {
                return answer;
            }
            Thread.sleep(20);
        }
        // Gives up after 500 rounds of 20 ms, about ten seconds.
        throw new AssertionError("no answer");
    }

    private static String pollString(final String value, final long... command) throws Exception {
        return poll(new Callable<String>() {
            public String call() {
                // Passes the same string argument on every poll.
                return CaramelActivity.caramelString(command, value);
            }
        });
    }

    private static long pollLong(final long... command) throws Exception {
        return poll(new Callable<long[]>() {
            public long[] call() {
                return CaramelActivity.caramelLong(command, null);
            }
        })[0];
    }

    private static int pollInt(final long... command) throws Exception {
        return poll(new Callable<int[]>() {
            public int[] call() {
                return CaramelActivity.caramelInt(command, null);
            }
        })[0];
    }

    private String photoFile() throws Exception {
        // Writes a 4×4 PNG into the cache directory and returns its path for upload.
        File file = new File(game.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Starts a ranking query and reads its records as the engine does: "grade member score extra". */
    private static List<String> records(int period, int factor, long... members) throws Exception {
        long[] start = new long[4 + members.length];
        start[0] = 20;
        // Puts the period in the high 32 bits and the factor in the low 32 bits. The mask keeps a
        // negative factor from filling the high half, so period 0 with factor -5 gives
        // 0x00000000FFFFFFFB.
        start[2] = ((long) period << 32) | (factor & 0xffffffffL);
        start[3] = members.length;
        System.arraycopy(members, 0, start, 4, members.length);
        CaramelActivity.caramelString(start, null);
        List<String> read = new ArrayList<String>();
        for (int i = 0; i < members.length; i++) {
            // Each record is read as an int grade, a score as double bits, a member number and an
            // extra string, in that order.
            int grade = pollInt(20, 100);
            double score = Double.longBitsToDouble(pollLong(20, 100, 33));
            read.add(grade + " " + pollLong(20, 100, 0) + " " + score + " " + pollString(null, 20, 100));
        }
        // After the last record, an int read gives an empty array.
        assertEquals(0, CaramelActivity.caramelInt(new long[] { 20, 100 }, null).length);
        return read;
    }

    @Test
    public void profileNicknamePhotoAndComment() throws Exception {
        // {11, 0} with a value sets the nickname, and {11, 100} reads it back. The server's
        // profile holds it too.
        CaramelActivity.caramelString(new long[] { 11, 0 }, "Neo");
        assertEquals("Neo", pollString(null, 11, 100));
        assertEquals("Neo", server.profile(me).nickname);

        // {12, 0} uploads the file at the given path. {18, 0, 0, me} asks for the member's photo,
        // whose URL starts with photoServer + "/" + me + "-1", and a read of "" follows.
        CaramelActivity.caramelString(new long[] { 12, 0 }, photoFile());
        CaramelActivity.caramelString(new long[] { 18, 0, 0, me }, null);
        String photo = pollString(null, 18, 100);
        assertTrue(photo, photo.startsWith(server.launching.get("photoServer") + "/" + me + "-1"));
        assertEquals("", pollString(null, 18, 100));

        // {-2, 0, 0} answers "", after which {12, 100} gives the same URL the photo query gave.
        CaramelActivity.caramelString(new long[] { -2, 0, 0 }, null);
        assertEquals("", pollString(null, -2, 100));
        assertEquals(photo, pollString(null, 12, 100));

        CaramelActivity.caramelString(new long[] { 13, 0, 0 }, "hello");
        // Waits up to ten seconds for the server to record "hello" before reading it back with
        // {13, 0, me}.
        for (int i = 0; i < 500 && !server.profile(me).todayWords.equals("hello"); i++) {
            Thread.sleep(20);
        }
        CaramelActivity.caramelString(new long[] { 13, 0, me }, null);
        assertEquals("hello", pollString(null, 13, 100));
    }

    @Test
    public void anEmptyPhotoPathDeletesThePhotoAndAFailedCommentReadGivesEmpty() throws Exception {
        CaramelActivity.caramelString(new long[] { 12, 0 }, photoFile());
        CaramelActivity.caramelString(new long[] { 12, 0 }, "");
        CaramelActivity.caramelString(new long[] { 18, 0, 0, me }, null);
        assertEquals("http://", pollString(null, 18, 100));

        // A member number the server doesn't know answers "" for the comment.
        CaramelActivity.caramelString(new long[] { 13, 0, 424242 }, null);
        assertEquals("", pollString(null, 13, 100));
    }

    @Test
    public void makingTheProfilePrivateLogsInAgainAndReportsTheFlag() throws Exception {
        // "0" for {1, 26} answers FinishNomad "##$$!!!!!0", ending in the flag.
        CaramelActivity.caramelString(new long[] { 1, 26 }, "0");
        assertEquals("##$$!!!!!0", CaramelSupport.await("FinishNomad"));
    }

    @Test
    public void friendListWalksHeadFirstAndEndsWithMinusTwo() throws Exception {
        // Links "google:alice" to me and gives alice two friends from the provider, of whom only
        // bob is a member. GOOGLE is saved under AUTH_VAL for the friend list to use.
        server.addAccount("google:alice", me);
        long bob = server.addMember("google:bob");
        server.addIdpFriend("google:alice", "bob", "Bob", "http://photo/bob");
        server.addIdpFriend("google:alice", "carol", "Carol", "http://photo/carol");
        PreferenceUtil.getPreferencesWithPackageNm(game).edit().putInt(CaramelActivity.AUTH_VAL, HSPOAuthProvider.GOOGLE.ordinal()).commit();

        CaramelActivity.caramelString(new long[] { 19, 0 }, null);
        // Friend fields are read by the last entry: -2 the id, 11 the name, 12 the photo URL, 8
        // the member number, 31 an int. The next -2 read gives carol.
        assertEquals("bob", pollString(null, 19, 100, -2));
        assertEquals("Bob", pollString(null, 19, 100, 11));
        assertEquals("http://photo/bob", pollString(null, 19, 100, 12));
        assertEquals(bob, pollLong(19, 100, 8));
        assertEquals(0, pollInt(19, 100, 31));
        assertEquals("carol", pollString(null, 19, 100, -2));
        // carol has no member number, and after the last friend the member-number read answers -2.
        assertEquals(0, pollLong(19, 100, 8));
        assertEquals(0, pollInt(19, 100, 31));
        assertEquals(-2, pollLong(19, 100, 8));
    }

    @Test
    public void socialIdToMemberNumberIsZeroWhenUnknown() throws Exception {
        server.addAccount("google:alice", me);
        long bob = server.addMember("google:bob");

        // {17, 0} with a social id answers the member number, or 0 for "dave", who has no account.
        CaramelActivity.caramelLong(new long[] { 17, 0 }, "bob");
        assertEquals(bob, pollLong(17, 100));
        CaramelActivity.caramelLong(new long[] { 17, 0 }, "dave");
        assertEquals(0, pollLong(17, 100));
    }

    @Test
    public void ignoringAndTheMessagingApp() throws Exception {
        long ann = server.addMember("gree:ann");
        long ben = server.addMember("gree:ben");
        GreeUser annAtGree = new GreeUser("ann", "Ann", 2, "http://gree/ann");
        GreePlatform.putUser(annAtGree);
        GreePlatform.putUser(new GreeUser("ben", "Ben", 2, "http://gree/ben"));
        annAtGree.ignoreUser("ben");

        // ann ignores ben, so {15, 0, ann, ben} gives MATE_IGNORE. The reverse order gives 0, so
        // the order of the two members counts.
        CaramelActivity.caramelInt(new long[] { 15, 0, ann, ben }, null);
        assertEquals(CaramelActivity.MATE_IGNORE, pollInt(15, 100));
        CaramelActivity.caramelInt(new long[] { 15, 0, ben, ann }, null);
        assertEquals(0, pollInt(15, 100));

        // {-5, 3} answers 0 until the messaging app's package is installed, then 1.
        assertEquals(0, pollInt(-5, 3));
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(game.getPackageManager()).installPackage(line);
        assertEquals(1, pollInt(-5, 3));
    }

    @Test
    public void rankingsInMembersAroundMeByScopeAndThePreviousPeriod() throws Exception {
        long bob = server.addMember(null);
        server.addRanking(7, 5, "Score");
        // Puts scores 100 for me and 300 for bob into a period that then ends, then scores me 500
        // in the new one.
        server.putScore(7, 5, me, 100, "old");
        server.putScore(7, 5, bob, 300, "bob");
        server.endPeriod(7, 5, "DAILY");
        server.endPeriod(7, 5, "WEEKLY");
        server.putScore(7, 5, me, 500, "new");

        // In the current period, bob has no score, so his record is grade 0, score 0.0 and an
        // empty extra.
        assertEquals(Arrays.asList("1 " + me + " 500.0 new", "0 " + bob + " 0.0 "), records(0, 5, me, bob));
        assertEquals(Arrays.asList("1 " + me + " 500.0 new", "0 " + me + " 0.0 "), records(0, -5, 0, me));
        // Period -1 reads the ended period, where bob leads with 300 and me follows at 100.
        assertEquals(Arrays.asList("1 " + bob + " 300.0 bob", "2 " + me + " 100.0 old"), records(-1, -5, 0, me));
        assertEquals(Arrays.asList("1 " + bob + " 300.0 bob", "2 " + me + " 100.0 old"), records(-1, -5, 1, 0));
    }

    @Test
    public void tokensDeviceAndMember() throws Exception {
        Session.setActiveSession(new Session("fb-token"));
        shadowOf(game.getSystemService(TelephonyManager.class)).setNetworkOperator("44010");
        byte[] certificate = { 1, 2, 3 };
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] { new Signature(certificate) };

        // {4, 1, 0} is the Session token, {4, 3, 0} is "" and {4, 0, 0} the member's ticket. {5}
        // is a 36-character id of hex digits and dashes, and {7} the network operator.
        assertEquals("fb-token", CaramelActivity.caramelString(new long[] { 4, 1, 0 }, null));
        assertEquals("", CaramelActivity.caramelString(new long[] { 4, 3, 0 }, null));
        assertEquals(server.member(me).ticket, CaramelActivity.caramelString(new long[] { 4, 0, 0 }, null));
        assertTrue(CaramelActivity.caramelString(new long[] { 5 }, null).matches("[0-9a-f-]{36}"));
        assertEquals("44010", CaramelActivity.caramelString(new long[] { 7 }, null));
        // {-5, 1, 0} is the Base64 of the SHA-1 digest of the package's signing certificate, while
        // {-5, 1, 1} is null.
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(certificate), Base64.DEFAULT),
                CaramelActivity.caramelString(new long[] { -5, 1, 0 }, null));
        assertEquals(null, CaramelActivity.caramelString(new long[] { -5, 1, 1 }, null));
        // The member number {8} and the age {10} are both polled.
        assertEquals(me, pollLong(8));
        assertEquals(server.member(me).age, pollInt(10));
    }

    @Test
    public void configFlags() throws Exception {
        // Each {1, n} call sets a configuration value, and for 25 entry 2 is an index into a list
        // of names.
        CaramelActivity.caramelString(new long[] { 1, 22 }, "beta");
        CaramelActivity.caramelString(new long[] { 1, 23 }, "false");
        CaramelActivity.caramelString(new long[] { 1, 24 }, "Join me");
        CaramelActivity.caramelString(new long[] { 1, 25, 0 }, "ann");
        CaramelActivity.caramelString(new long[] { 1, 25, 1 }, "ben");
        CaramelActivity.caramelString(new long[] { 1, 27 }, "Nobody");
        CaramelActivity.caramelString(new long[] { 1, 28 }, "http://photo/default");
        CaramelActivity.caramelString(new long[] { 1, 29 }, "true");

        assertEquals("beta", HSPConfiguration.getInstance(game).getLaunchingZone());
        assertEquals(false, PreferenceUtil.getPreferencesWithPackageNm(game).getBoolean("usePush", true));
        assertEquals("Join me", CaramelActivity._inviteMessage);
        assertEquals("ben", CaramelActivity.caramelString(new long[] { 1, 25, 1 }, null));
        CaramelActivity.caramelString(new long[] { 1, 25, 0 }, "");
        // Setting index 0 to "" leaves index 1 reading null.
        assertEquals(null, CaramelActivity.caramelString(new long[] { 1, 25, 1 }, null));
        assertEquals("Nobody", CaramelActivity._defaultNick);
        assertEquals("http://photo/default", CaramelActivity._defaultPhoto);
        // "true" for {1, 29} holds a wake lock and "false" releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        CaramelActivity.caramelString(new long[] { 1, 29 }, "false");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        CaramelActivity.caramelString(new long[] { 1, 21 }, "LOW");
        assertEquals("LOW", HSPConfiguration.getInstance(game).getDebugLevel());
        CaramelActivity.caramelString(new long[] { 1, 21 }, "NONE");
    }

    @Test
    public void moderationAndTheGreeNickname() throws Exception {
        // Starting {14, 40} answers a slot number at once, and the text id is then polled under
        // that slot.
        int slot = CaramelActivity.caramelInt(new long[] { 14, 40, 0 }, "hello")[0];
        String textId = pollString(null, 14, 40, 100, slot);
        CaramelActivity.caramelInt(new long[] { 14, 41, 0 }, textId);
        // Checking with {14, 41} gives "0hello" before review and "2" after ModeratedText.review
        // marks the text false.
        assertEquals("0hello", pollString(null, 14, 41, 100, slot));
        ModeratedText.review(textId, false);
        CaramelActivity.caramelInt(new long[] { 14, 41, 0 }, textId);
        assertEquals("2", pollString(null, 14, 41, 100, slot));

        GreePlatform.putUser(new GreeUser("neo", "Neo", 2, ""));
        GreePlatform.signIn("neo");
        // With a GreePlatform user signed in, setting the nickname still answers the new name.
        CaramelActivity.caramelString(new long[] { 11, 0 }, "Trinity");
        assertEquals("Trinity", pollString(null, 11, 100));
    }

    @Test
    public void memberPhotosFromGree() throws Exception {
        long ann = server.addMember("gree:ann");
        long ben = server.addMember("gree:ben");
        GreePlatform.putUser(new GreeUser("ann", "Ann", 2, "http://gree/ann"));
        GreePlatform.putUser(new GreeUser("ben", "Ben", 2, "http://gree/ben"));
        // With 5 in entry 2, the photos come from GreePlatform users, one per member in order,
        // followed by "".
        CaramelActivity.caramelString(new long[] { 18, 0, 5, ann, ben }, null);
        assertEquals("http://gree/ann", pollString(null, 18, 100));
        assertEquals("http://gree/ben", pollString(null, 18, 100));
        assertEquals("", pollString(null, 18, 100));
    }

    @Test
    public void greeDomainOpensTheDashboardAndTheStatusBar() throws Exception {
        GreePlatform.putUser(new GreeUser("neo", "Neo", 2, ""));
        GreePlatform.signIn("neo");
        // The domain is set before the auto login, so the login picks it up.
        server.launching.put("serviceDomain", "GREEGAME");
        CaramelActivity.nomadAuto();
        CaramelSupport.await("FinishLogin");

        CaramelActivity.nomadUser();
        Object[] launch = Dashboard.launches.get(Dashboard.launches.size() - 1);
        // nomadUser launches the Dashboard with 9 as its first argument and marks the activity
        // _suspended.
        assertEquals(9, launch[0]);
        assertTrue(CaramelActivity._suspended);

        // Cleared so that caramelStatusbar builds a new layout. After idle, its first child is a
        // StatusBar whose own first child is GONE.
        CaramelActivity._statusbarLayout = null;
        CaramelActivity.caramelStatusbar(true);
        CaramelSupport.idle();
        StatusBar bar = (StatusBar) CaramelActivity._statusbarLayout.getChildAt(0);
        assertEquals(View.GONE, bar.getChildAt(0).getVisibility());
    }
}
