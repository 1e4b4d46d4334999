/*
 * Shows a terms-of-use web page until the user agrees, then reports the outcome through one static
 * callback. showGDPRWebView succeeds at once when the stored agreement flag is "Y". Otherwise it
 * stores the callback, builds the terms URL with app, device and locale query parameters,
 * registers a close listener and launches the view. When the page signals the "closeManually"
 * action, handleWebClientHandlerResult stores agreement, reports success, clears the callback and
 * closes the view. When the view closes some other way, the listener reports result 16389 if the
 * callback is still set. Because CALLBACK is a single static field, a second call made before the
 * first is answered replaces the first caller.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.UriData;

public class ToastGDPRTermsWebView extends HSPWebView {
    private static final String TAG = ToastGDPRTermsWebView.class.getSimpleName();


    /**
     * Holds the caller that is waiting for a result. It is set only in showGDPRWebView and set
     * back to null after a result is delivered, which keeps the close listener from sending a
     * second result.
     */
    private static HSPUtil.HSPGDPRWebViewCB CALLBACK = null;


    /**
     * These keys name encrypted preferences. Flags are written as PREF_VAL_TRUE, and isGDPRAgreed
     * checks only for "Y".
     */
    private static final String PREF_KEY_GDPR_AGREED = "hsp.gdpr_agreed_enc";
    private static final String PREF_KEY_GDPR_UDID = "hsp.gdpr_udid_enc";
    public static final String PREF_KEY_GDPR_TERMS_URL = "hsp.gdpr_terms_url_enc";
    public static final String PREF_KEY_GDPR_AFFECTED = "hsp.gdpr_affected_enc";
    public static final String PREF_KEY_HAS_GDPR_PARAMETERS = "hsp.has_gdpr_parameters_enc";
    public static final String PREF_VAL_TRUE = "Y";
    public static final String PREF_VAL_FALSE =  "N";

    public ToastGDPRTermsWebView(HSPUiUri uri) {
        super(uri);

        Log.d(TAG, "new ToastGDPRTermsWebView uri : " + uri.getAction() + ", " + uri.getClassName());
    }

    @Override
    protected void handleWebClientHandlerResult(UriData uri, HSPResult result) {
        Log.d(TAG, "handleWebClientHandlerResult");

        // Only "closeManually" counts as agreement. Any other action is logged and the view stays
        // open.
        if (uri.getAction().equals("closeManually")) {
            Log.d(TAG, uri.getAction() + ", " + uri.getScheme());

            // Agreement is saved only when a caller is waiting and the result is non-null. The
            // callback is cleared and the view closed in every "closeManually" case.
            if (CALLBACK != null && result != null) {
                agreedGDPR();

                CALLBACK.onReceive(HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
            } else {
                Log.i(TAG, "CALLBACK == null || result == null");
            }
            CALLBACK = null;

            HSPUiLauncher.getInstance().closeCurrentView();
        } else {
            Log.d(TAG, uri.getAction() + ", " + uri.getScheme());
        }
    }

    public static void showGDPRWebView(HSPUtil.HSPGDPRWebViewCB callback) {
        Log.d(TAG, "showGDPRWebView()");

        // A null callback returns before anything is launched, so no view opens without a caller
        // to answer.
        if(callback == null) {
            Log.w(TAG, "callback is null.");
            return;
        }

        Context context = ResourceUtil.getContext();

        // Once agreement is stored, later calls report success synchronously and never launch a
        // view.
        if(isGDPRAgreed()) {
            callback.onReceive(HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
        } else {
            CALLBACK = callback;

            HSPUiUri uri = HSPUiFactory.getUiUri("gdpr.terms.of.use.view");

            // Show the top bar with a back button but no close button; hide the gnb.
            uri.setParameter("_topbarShow", "true");
            uri.setParameter("_gnbShow", "false");
            uri.setParameter("_backbutton", "true");
            uri.setParameter("_topbarCloseShow", "false");

            StringBuilder url = new StringBuilder();

            // The terms URL comes from LncInfoManager when it has GDPR parameters, and otherwise
            // from the last saved preference.
            if(LncInfoManager.hasGDPRParameters()) {
                url.append(LncInfoManager.getGDPRTermsUrl());
            } else {
                url.append(PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_TERMS_URL));
            }

            // For example, game number 123 gives "?appId=123&appName=...&osCode=AOS". Every value
            // except appId and osCode is URL-encoded, and getGDPRUdid may create and save a device
            // key on first use.
            url.append("?appId=").append(Integer.toString(HSPCore.getInstance().getGameNo()));
            url.append("&appName=").append(StringUtil.getSafeUrlEncodedString(AppUtil.getDefaultAppName(context)));
            url.append("&deviceKey=").append(StringUtil.getSafeUrlEncodedString(getGDPRUdid()));
            url.append("&language=").append(StringUtil.getSafeUrlEncodedString(LocaleUtil.getLanguage()));
            url.append("&deviceCountryCode=").append(StringUtil.getSafeUrlEncodedString(HSPUtil.getDeviceCountryCode()));
            url.append("&usimCountryCode=").append(StringUtil.getSafeUrlEncodedString(HSPUtil.getUsimCountryCode()));
            url.append("&osCode=AOS");

            uri.setParameter("weburl", url.toString());

            ViewEventManager.CloseViewEventListener closeViewEventListener = new ViewEventManager.CloseViewEventListener() {
                @Override
                public void onCloseView(HSPUiUri uri) {
                    final ViewEventManager.CloseViewEventListener listener = this;
                    // The result is delivered on a new thread after a 500 ms pause. If the
                    // closeManually path has already answered and cleared CALLBACK, nothing more
                    // is sent.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{Thread.sleep(500);} catch (Exception e){}

                            if (CALLBACK != null) {
                                CALLBACK.onReceive(HSPResult.getResult("WEBCLIENTSERVICE", 16389));
                                CALLBACK = null;
                            }
                            // The listener is removed whether or not it delivered a result, so it
                            // does not answer a later caller.
                            ViewEventManager.removeCloseViewEventListener(listener);
                        }
                    });
                    thread.start();
                }
            };
            ViewEventManager.addCloseViewEventListener(closeViewEventListener);

            HSPUiLauncher.getInstance().launch(uri);
        }
    }

    /**
     * An empty value, or any value other than "Y" in either case, counts as not agreed.
     */
    private static boolean isGDPRAgreed() {
        String agreed = PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_AGREED);

        boolean result = agreed.equalsIgnoreCase("Y");

        Log.d(TAG, "isGDPRAgreed(from Preference) : " + result);

        return result;
    }

    /**
     * Returns the saved device key. If none is saved, it generates a guest UUID and persists it,
     * so later URLs carry the same key.
     */
    private static String getGDPRUdid() {
        String gdprUdid = PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_UDID);

        if(!StringUtil.isEmpty(gdprUdid)) {
            Log.d(TAG, "getGDPRUdid : getValPreference : " + gdprUdid);
        } else {
            final String temporarilyGDPRUdid = DeviceInfoUtil.getGuestUUID();

            PreferenceUtil.saveAndEncPreference(PREF_KEY_GDPR_UDID, temporarilyGDPRUdid);
            gdprUdid = temporarilyGDPRUdid;
            Log.d(TAG, "getGDPRUdid : save temporarilyGDPRUdid : " + gdprUdid);
        }

        return gdprUdid;
    }

    private static void agreedGDPR() {
        Log.d(TAG, "agreedGDPR");

        PreferenceUtil.saveAndEncPreference(PREF_KEY_GDPR_AGREED, PREF_VAL_TRUE);
    }
}
