/*
 * Extracts a bracketed numeric code from an incoming SMS and passes it to the handler's
 * sendResultToWeb. When the Play services Status class can be loaded, it expects the SMS_RETRIEVED
 * broadcast, reads the status code by reflection and, on success, parses EXTRA_SMS_MESSAGE. When
 * that class is missing, it reads raw SMS PDUs and accepts only messages from one of three fixed
 * sender numbers. The handler is held in a static field, so every instance uses the handler from
 * the most recent constructor call.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;

import java.lang.reflect.Method;

public final class HSPSmsReceiver extends BroadcastReceiver {
    private static final String TAG =  "HSPSmsReceiver";
    public static final String REFLECTION_CLASS_STATUS = "com.google.android.gms.common.api.Status";
    public static final String ACTION_SMS_RETRIEVED = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    private static final int CommonStatusCodes_SUCCESS = 0;
    private static final int CommonStatusCodes_TIMEOUT = 15;
    private static final String REFLECTION_METHOD_GET_STATUS_CODE = "getStatusCode";
    private static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    private static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    private static final String smsPrefix = "[";
    private static final String smsPostfix = "]";
    /**
     * This field is static and overwritten by each constructor.
     */
    private static GetPaycoSmsAuthInfoHandler mPaycoSmsAuthInfoHandler;

    public HSPSmsReceiver(Activity activity, GetPaycoSmsAuthInfoHandler getPaycoSmsAuthInfoHandler) {
        mPaycoSmsAuthInfoHandler = getPaycoSmsAuthInfoHandler;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive()");
        try {
            // The Status type is reached only by reflection. If it cannot be loaded, control jumps
            // to the PDU fallback in the outer catch.
            Class<?> statusClass = Class.forName(REFLECTION_CLASS_STATUS);

            if (intent == null) {
                Log.w(TAG, "intent is null.");
                return;
            }

            String intentAction = intent.getAction();
            if (StringUtil.isEmpty(intentAction)) {
                Log.w(TAG, "intent.getAction() is empty.");
                return;
            } else {
                Log.v(TAG, "intent.getAction() : " + intentAction);
            }

            // Other actions are logged above and otherwise ignored.
            if (ACTION_SMS_RETRIEVED.equals(intentAction)) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    Log.w(TAG, "intent.getExtras() is null.");
                    return;
                }

                if (!extras.containsKey(EXTRA_STATUS)) {
                    Log.w(TAG, "extras does not contain key : " + EXTRA_STATUS);
                    return;
                }

                Object status = extras.get(EXTRA_STATUS);
                try {
                    // getStatusCode is called reflectively on the extra. Any failure, such as a
                    // missing method, an invocation error or a bad cast, is caught by the inner
                    // handler, logged, and ends the call.
                    Method method = statusClass.getMethod(REFLECTION_METHOD_GET_STATUS_CODE);
                    Object returnValue = method.invoke(status);
                    Integer statusCode = (Integer)  returnValue;
                    if (statusCode == null) {
                        Log.w(TAG, "Failed to cast statusCode to integer.");
                        return;
                    }
                    // Only a success status passes a code on, and a message with no bracketed
                    // digits still sends "". Timeout and unlisted codes do nothing.
                    switch(statusCode) {
                        case CommonStatusCodes_SUCCESS:
                            String message = extras.getString(EXTRA_SMS_MESSAGE);
                            if (StringUtil.isEmpty(message)) {
                                Log.w(TAG, "message from EXTRA_SMS_MESSAGE is null.");
                            } else {
                                Log.v(TAG, "Received message");
                                String authCode = parseAuthCode(message);
                                if( mPaycoSmsAuthInfoHandler != null) {
                                    mPaycoSmsAuthInfoHandler.sendResultToWeb(authCode);
                                }
                            }
                            break;
                        case CommonStatusCodes_TIMEOUT:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "Exception occurred from casting status to the type of " +
                            "\"com.google.android.gms.common.api.Status\"");
                    return;
                }
            }
        }catch (ClassNotFoundException e) {
            // Play services are missing: read the SMS from the raw PDUs instead.
            Bundle bundle = intent.getExtras();
            Log.i(TAG, "SmsReceiver onReceive");
            if (bundle != null) {
                try {
                    // "pdus" holds one byte array per message part. The loop stops at the first
                    // part from an accepted sender.
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String senderNum = currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody();
                        Log.i(TAG, new StringBuilder().append("senderNum: ").append(senderNum).toString());
                        if (senderNum.equals(cscenter_phonenumber)||senderNum.equals(cscenter_phonenumber2) || senderNum.equals(developer_phonenumber)) {
                            String authCode = parseAuthCode(message);
                            if( mPaycoSmsAuthInfoHandler != null) {
                                mPaycoSmsAuthInfoHandler.sendResultToWeb(authCode);
                            }
                            break;
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, new StringBuilder().append("Exception smsReceiver").append(ex).toString());
                }
            }

        }
    }

    /**
     * Returns the first bracketed run of digits. For "Code [123456] sent", startIdx lands after
     * "[" and endIdx at "]", giving "123456". For "[ab] x [42]", "ab" fails the digit check, the
     * text becomes " x [42]" and "42" is returned. An empty "[]" yields "", since
     * TextUtils.isDigitsOnly treats an empty string as digits.
     */
    private static String parseAuthCode(String str) {
        String tmpStr = str;

        if (tmpStr.contains(smsPrefix) && tmpStr.contains(smsPostfix)) {
            while (tmpStr.indexOf(smsPrefix) > -1) {
                int startIdx = tmpStr.indexOf(smsPrefix) + smsPrefix.length();
                int endIdx = tmpStr.indexOf(smsPostfix);
                String tmpCode = tmpStr.substring(startIdx, endIdx);
                if (TextUtils.isDigitsOnly(tmpCode)) {
                    return tmpCode.trim();
                }

                // Drops everything up to and including the first "]" and searches the rest again.
                tmpStr = tmpStr.substring(endIdx + smsPrefix.length(), tmpStr.length());
            }
        }
        // Returns an empty string when no bracketed all-digit code is found.
        return "";
    }



    /**
     * These are the only senders accepted by the PDU fallback. The match is exact against
     * getDisplayOriginatingAddress, so the same number written in another format does not match.
     */
    private static final String cscenter_phonenumber = "15990000";
    private static final String cscenter_phonenumber2 = "15990001";
    private static final String developer_phonenumber = "01000000000";


}
