/*
 * Handles a web client request that waits for an SMS authentication code. process stores the URL,
 * activity and callback in static fields. It then tries to start the Play services SMS Retriever
 * through reflection and registers one HSPSmsReceiver, listening for retriever broadcasts or, if
 * that failed, raw SMS_RECEIVED broadcasts. The receiver is unregistered when the UI launcher
 * reports close. sendResultToWeb turns a code into a JavaScript result using the stored URL and
 * callback, so process must have run first; a later process call replaces what it uses.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPSmsReceiver;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

import java.lang.reflect.Method;

public final class GetPaycoSmsAuthInfoHandler
        implements HSPWebClientHandler {
    private static final String TAG = "GetPaycoSmsAuthInfoHandler";
    /**
     * Static: each process call overwrites these, so sendResultToWeb always answers the most
     * recent request.
     */
    private static String mUrl;
    private static HSPWebClient.HSPWebClientCB mCallback;
    private static Activity mActivity;

    private static HSPSmsReceiver smsReceiver = null;

    private final static String CLASS_SMS_RETRIEVER_CLIENT = "com.google.android.gms.auth.api.phone.SmsRetrieverClient";
    private final static String CLASS_SMS_RETRIEVER = "com.google.android.gms.auth.api.phone.SmsRetriever";
    private final static String METHOD_GET_CLIENT = "getClient";
    private final static String METHOD_START_SMS_RETRIEVER = "startSmsRetriever";
    private final static String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        mUrl = url;
        mActivity = ResourceUtil.getActivity();
        mCallback = callback;

        // Decides which broadcast the receiver listens for below.
        boolean canUseRetriever = true;

        // Any failure here (library classes absent, methods not found, invocation error) switches
        // to the raw SMS action.
        try {
            startSmsRetriever();
        } catch (Exception e) {
            canUseRetriever = false;
            e.printStackTrace();
            Log.d(TAG, "Can't use SMS Retriever : " + e.getMessage());
        }

        // Only one receiver exists at a time. A repeat call while it is registered just refreshes
        // the URL and callback and restarts the retriever, without adding a second listener.
        if (smsReceiver == null) {
            smsReceiver = new HSPSmsReceiver(mActivity, this);

            Log.i(TAG, "registerReceiver : HSPSmsReceiver.");
            IntentFilter filter = new IntentFilter();
            String senderPermission;
            if (canUseRetriever) {
                filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
                senderPermission = "com.google.android.gms.auth.api.phone.permission.SEND";
            } else {
                Log.d(TAG, "Retrieve sms with action : android.provider.Telephony.SMS_RECEIVED");
                filter.addAction(ACTION_SMS_RECEIVED);
                senderPermission = android.Manifest.permission.BROADCAST_SMS;
            }

            // The sender permission limits who can deliver the broadcast: the Play services SEND
            // permission for retriever intents, BROADCAST_SMS for system SMS intents.
            mActivity.registerReceiver(smsReceiver, filter, senderPermission, null);
            HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {

                @Override
                public void onShow() {
                }

                @Override
                public void onHide() {
                }

                @Override
                public void onClose() {
                    // Unregisters, nulls the field so the next process registers afresh, and
                    // removes this listener so it fires only once.
                    mActivity.unregisterReceiver(smsReceiver);
                    Log.i(TAG, "unregisterReceiver : HSPSmsReceiver");
                    smsReceiver = null;

                    HSPUiLauncher.getInstance().removeUiEventListener(this);
                }

                @Override
                public void onUserInteraction() {
                }

                @Override
                public void onRotate(int requestedOrientation) {
                }
            });
        }
    }

    /**
     * Equivalent to SmsRetriever.getClient(context).startSmsRetriever(). The forName calls throw
     * ClassNotFoundException when the auth or common Play services classes are absent, which
     * process treats as "no retriever". getClient is static, hence invoke(null, ...); the result
     * of startSmsRetriever is discarded, so a retrieval that later fails is not seen here.
     */
    private void startSmsRetriever() throws Exception {

        // SmsRetriever.getClient(context).startSmsRetriever() 를 리플렉션으로 호출
        Class.forName(CLASS_SMS_RETRIEVER);
        Class.forName(CLASS_SMS_RETRIEVER_CLIENT);
        Class.forName("com.google.android.gms.common.api.Status");

        Class smsRetrieverClass = Class.forName(CLASS_SMS_RETRIEVER);
        Method getClientMethod = smsRetrieverClass.getDeclaredMethod(METHOD_GET_CLIENT, Context.class);
        Object smsRetriever = getClientMethod.invoke(null, ResourceUtil.getContext());

        Class smsRetrieverClientClass = Class.forName(CLASS_SMS_RETRIEVER_CLIENT);
        Method startSmsRetrieverMethod = smsRetrieverClientClass.getDeclaredMethod(METHOD_START_SMS_RETRIEVER);
        startSmsRetrieverMethod.invoke(smsRetriever);
    }

    /**
     * Builds the script from the URL saved by the last process call and reports success to the
     * callback saved with it.
     */
    public void sendResultToWeb(String authCode) {
        Uri uri = Uri.parse(mUrl);
        WebClientHandlerUtil util = new WebClientHandlerUtil(uri);

        String javaScript = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(authCode));
        HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        mCallback.onResult(javaScript, result);
    }
}
