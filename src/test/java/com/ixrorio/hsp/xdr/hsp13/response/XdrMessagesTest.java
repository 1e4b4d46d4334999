/*
 * Round-trips protocol messages through their own Save and Load and checks that the bytes agree
 * each way. roundTrip is the shared check. It compares both Save forms and GetLength, loads the
 * bytes at an offset and from a stream into fresh messages, and saves those copies again. The
 * tests then read fields of the copy to confirm that nested lists, records and long or unusual
 * strings survive. They also check that Load refuses another message's bytes or an offset outside
 * the array.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import XDR.IMessage;
import XDR.XDRException;

import com.ixrorio.hsp.xdr.hsp13.request.RankingKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMember;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.Supplier;

/** Protocol messages: encode to bytes and decode back, through the messages' own Save and Load. */
public class XdrMessagesTest {

    /**
     * Both Save forms give the same bytes, GetLength counts them, and both Load forms read them back
     * (the byte-array form from an offset, returning what it consumed). Returns the copy read by
     * Load(byte[], int); the stream copy is checked by saving it again.
     */
    public static <T extends IMessage> T roundTrip(IMessage message, Supplier<T> fresh) throws Exception {
        // The byte-array Save is the reference that every other form must equal.
        byte[] bytes = message.Save();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.Save(out);
        assertArrayEquals(bytes, out.toByteArray());
        assertEquals(bytes.length, message.GetLength());

        // Three leading bytes make Load start mid-array. A 10-byte message sits at positions 3 to
        // 12 of a 13-byte array, and Load must return 10.
        byte[] padded = new byte[bytes.length + 3];
        System.arraycopy(bytes, 0, padded, 3, bytes.length);
        T fromArray = fresh.get();
        assertEquals(bytes.length, fromArray.Load(padded, 3));
        T fromStream = fresh.get();
        fromStream.Load(new ByteArrayInputStream(bytes));
        // Re-saving both copies compares every field Save writes at once, not only those the test
        // reads.
        assertArrayEquals(bytes, fromArray.Save());
        assertArrayEquals(bytes, fromStream.Save());
        return fromArray;
    }

    @Test
    public void requestWithListOfKeysRoundTrips() throws Exception {
        ReqGetRankingListByMember request = new ReqGetRankingListByMember();
        request.header.transactionId = 7;
        request.memberNo = 1001;
        // Two keys, with factors 1 and 2 and periods 10 and 20, so the second key reads back
        // period 20.
        for (int factor = 1; factor <= 2; factor++) {
            RankingKey key = new RankingKey();
            key.rankingFactor = factor;
            key.rankingPeriod = (byte) (10 * factor);
            request.rankingKeyList.add(key);
        }

        ReqGetRankingListByMember back = roundTrip(request, ReqGetRankingListByMember::new);

        assertEquals(7, back.header.transactionId);
        assertEquals(1001, back.memberNo);
        assertEquals(2, back.rankingKeyList.size());
        assertEquals(20, ((RankingKey) back.rankingKeyList.get(1)).rankingPeriod);
    }

    @Test
    public void answerWithListOfProfilesRoundTrips() throws Exception {
        AnsGetSuggestedWhiteList answer = new AnsGetSuggestedWhiteList();
        answer.header.transactionId = 7;
        answer.header.status = 3;
        Profile profile = new Profile();
        profile.memberNo = 42;
        // A non-ASCII nickname checks that strings keep their characters inside a list of records.
        profile.nickname = "ナナ";
        answer.profileList.add(profile);

        AnsGetSuggestedWhiteList back = roundTrip(answer, AnsGetSuggestedWhiteList::new);

        assertEquals(3, back.header.status);
        assertEquals("ナナ", ((Profile) back.profileList.get(0)).nickname);
    }

    @Test
    public void serverPushMessageEndingInARecordRoundTrips() throws Exception {
        AnsServerPushMsg push = new AnsServerPushMsg();
        push.header.transactionId = 9;
        push.info.msgNo = 5;
        // info is a record at the end of the message, and its fields must read back after the
        // header.
        push.info.content = "hello";

        AnsServerPushMsg back = roundTrip(push, AnsServerPushMsg::new);

        assertEquals(5, back.info.msgNo);
        assertEquals("hello", back.info.content);
    }

    @Test
    public void longAndUnpairedSurrogateStringsAreSavedWhole() throws Exception {
        // One char plus 5000 surrogate pairs gives a 10001-char string that must come back whole.
        StringBuilder emoji = new StringBuilder("a");
        for (int i = 0; i < 5000; i++) {
            emoji.append("\uD83D\uDE00");
        }
        AnsGetServerGMTTime answer = new AnsGetServerGMTTime();
        answer.serverGMTTime = emoji.toString();
        assertEquals(emoji.toString(), roundTrip(answer, AnsGetServerGMTTime::new).serverGMTTime);

        answer.serverGMTTime = "ab\uD800cd";
        // A lone high surrogate comes back as "?", and the rest is unchanged.
        assertEquals("ab?cd", roundTrip(answer, AnsGetServerGMTTime::new).serverGMTTime);
    }

    @Test
    public void wrongIdentifierOrOffsetIsRefused() throws Exception {
        byte[] bytes = new AnsGetNewMsg().Save();
        // The bytes of AnsGetNewMsg are fed to AnsGetServerGMTTime, so the identifier check fails
        // at offset 0.
        assertRefused(bytes, 0, "AnsGetServerGMTTime.Load() - Invalid message identifier");
        assertRefused(bytes, -1, "AnsGetServerGMTTime.Load() - Invalid value of offset");
        // An offset equal to the array length is refused as out of range, just like -1.
        assertRefused(bytes, bytes.length, "AnsGetServerGMTTime.Load() - Invalid value of offset");
        try {
            new AnsGetServerGMTTime().Load(new ByteArrayInputStream(bytes));
            fail("stream with another message's identifier was read");
        } catch (XDRException e) {
            // The stream form is checked by substring only, while the array form must match the
            // whole message.
            assertTrue(e.getMessage().contains("Invalid message identifier"));
        }
    }

    private static void assertRefused(byte[] bytes, int offset, String expected) throws Exception {
        try {
            new AnsGetServerGMTTime().Load(bytes, offset);
            fail("offset " + offset + " was read");
        } catch (XDRException e) {
            assertEquals(expected, e.getMessage());
        }
    }
}
