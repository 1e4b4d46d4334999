/*
 * Answers a web request for the device's phone number together with the configured certification
 * SMS hash. It builds a JavaScript result through WebClientHandlerUtil and hands it to the
 * callback, which may be null. Every path reports a success result; when no number is available,
 * the number parameter is an empty string, so the page tells the cases apart by content rather
 * than by status.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class GetPhoneNumberHandler implements HSPWebClientHandler {
    private static final String TAG = GetPhoneNumberHandler.class.getSimpleName();


    @Override
    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(url);
        WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
        String smsHash;
        // An absent or empty hash becomes "", so the hash parameter is always present in the
        // script.
        smsHash = HSPConfiguration.getInstance(ResourceUtil.getContext()).getCertificationSmsHash();

        if (StringUtil.isEmpty(smsHash)) {
            Log.v(TAG, "There's no SMS Hash in HSPConfiguration.");
            smsHash = "";
        } else {
            Log.i(TAG, "SMS Hash : " + smsHash);
        }

        // script parameter : empty phone number, smsHash
        String javaScriptFailed = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter("", smsHash));

        try {
            // Any exception while reading the number (for example a missing phone permission)
            // falls through to the catch and the fallback script.
            String myPhoneNumber = DeviceInfoUtil.getPhoneNumber(ResourceUtil.getContext());

            if (!StringUtil.isEmpty(myPhoneNumber)) {
                Log.i(TAG, "myPhoneNumber: " + myPhoneNumber);

                // script parameter : phone number, smsHash
                String javaScriptSelf = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(myPhoneNumber, smsHash));
                HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
                if (callback != null) {
                    callback.onResult(javaScriptSelf, result);
                }
            } else {
                Log.v(TAG, "Can't get myPhoneNumber. Check READ_PHONE_STATE permission.");
                if (callback != null) {
                    // The status is still success; only the empty number parameter signals the
                    // failure.
                    callback.onResult(javaScriptFailed, HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Exception from process() : " + e.getMessage());
            if (callback != null) {
                callback.onResult(javaScriptFailed, HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
            }
        }
    }
}
