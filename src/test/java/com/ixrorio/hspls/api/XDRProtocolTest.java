/*
 * Builds two HSPLS XDR messages, passes each one to a shared round-trip helper with a constructor
 * reference for a fresh instance, and checks fields on the copy that the helper returns.
 */
package com.ixrorio.hspls.api;

import static org.junit.Assert.assertEquals;

import com.ixrorio.hsp.xdr.hsp13.response.XdrMessagesTest;

import org.junit.Test;

/** The HSPLS envelope and session-auth data encode to bytes and decode back. */
public class XDRProtocolTest {
    @Test
    public void envelopeAndSessionAuthDataRoundTrip() throws Exception {
        XDRProtocol.HSPLSXDREncryptedMessage_v1_003 envelope = new XDRProtocol.HSPLSXDREncryptedMessage_v1_003();
        envelope.type_ = 2;
        envelope.value_.add((byte) 0x7F);
        // The value (byte) -1 checks that a byte with the high bit set keeps its sign after the
        // trip, next to 0x7F as the largest positive byte.
        envelope.value_.add((byte) -1);
        XDRProtocol.HSPLSXDREncryptedMessage_v1_003 envelopeBack =
                XdrMessagesTest.roundTrip(envelope, XDRProtocol.HSPLSXDREncryptedMessage_v1_003::new);
        assertEquals(2, envelopeBack.type_);
        assertEquals((byte) -1, envelopeBack.value_.get(1));

        XDRProtocol.HSPLSXDRSessionAuthData_v1_003 auth = new XDRProtocol.HSPLSXDRSessionAuthData_v1_003();
        auth.sequence_ = 3;
        auth.timestamp_ = 1700000000000L;
        auth.sessionId_ = 77;
        auth.copyPreventionTag_ = 5;
        XDRProtocol.HSPLSXDRSessionAuthData_v1_003 authBack =
                XdrMessagesTest.roundTrip(auth, XDRProtocol.HSPLSXDRSessionAuthData_v1_003::new);
        // Save is called on the original, not the decoded copy, which pins the encoded size at 28
        // bytes, so any change in the field layout fails here.
        assertEquals(28, auth.Save().length);
        assertEquals(1700000000000L, authBack.timestamp_);
        assertEquals(77, authBack.sessionId_);
    }
}
