package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HSPWebClientTest {

    @Test
    public void phoneNumberRequestAnswersTheNumberAsJavascript() {
        PlatformTestSupport.startPlatform();
        // Both phone permissions are granted before the request, and the shadow telephony service
        // is given the line number that the answer must carry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("01012345678");
        final List<Object> answers = new ArrayList<Object>();

        HSPWebClient.process("hsp://getPhoneNumber?callback=setPhone", new HSPWebClient.HSPWebClientCB() {
            public void onResult(String javascript, HSPResult result) {
                answers.add(javascript);
                answers.add(result.isSuccess());
            }
        });
        // The assertion follows process with no looper idle, so the callback has to run before
        // process returns. The answer calls setPhone with 0, the number and an empty third
        // argument.
        assertEquals("[javascript:setPhone(0,\"01012345678\",\"\");, true]", answers.toString());
    }

    @Test
    public void smsAuthCodeFromTheServiceNumberReachesThePage() throws Exception {
        Activity game = PlatformTestSupport.startPlatform();
        HSPUiUri uri = HSPUiFactory.getUiUri("webview");
        uri.setParameter("weburl", "http://127.0.0.1:18080/payco/sms.html");
        HSPUiLauncher.getInstance().launch(uri);
        ActivityController<HSPUiActivity> host = PlatformTestSupport.openHost(game);
        WebView webView = PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hsp://getPaycoSmsAuthInfo?callback=onSms"));
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsDeliverPdu("15990000", "PAYCO code [A1] is [482193]")});
        // The system sends SMS_RECEIVED holding BROADCAST_SMS; an app without it is not heard.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        // Without BROADCAST_SMS the view still shows its own page URL, so no answer was loaded.
        assertEquals("http://127.0.0.1:18080/payco/sms.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BROADCAST_SMS);
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the permission is granted, the same broadcast reaches the receiver. The page gets
        // 482193, not the A1 in the first brackets.
        assertEquals("javascript:onSms(0,\"482193\");", shadowOf(webView).getLastLoadedUrl());

        // Closing the platform UI unregisters the SMS receiver.
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // No receiver left after the close may listen for SMS_RECEIVED.
            assertFalse(wrapper.getIntentFilter().hasAction("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] smsDeliverPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes: "15990000" gives 8.
        pdu.write(sender.length());
        pdu.write(0x81);
        // Digits are packed two per byte, with the first of each pair in the low nibble.
        // "15990000" gives 0x51, 0x99, 0x00, 0x00, and an odd count fills the last high nibble
        // with 0xF.
        for (int i = 0; i < sender.length(); i += 2) {
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            pdu.write((high << 4) | (sender.charAt(i) - '0'));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[] {0x42, 0x21, 0x41, (byte) 0x90, 0x00, 0x00, 0x00}, 0, 7);
        // UTF-16BE takes two bytes per char, so the length byte holds the byte count. write(int)
        // keeps only the low eight bits, so the helper fits bodies of up to 127 chars.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }
}
