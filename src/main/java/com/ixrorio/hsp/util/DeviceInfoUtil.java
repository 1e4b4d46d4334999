package com.ixrorio.hsp.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device information.
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /**
     * A UUID made from the device's Android id, or a random one when the device has none.
     */
    public static String getGuestUUID() {
        String androidId = Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null or empty id gives a new random UUID on every call.
        if (StringUtil.isEmpty(androidId)) {
            return UUID.randomUUID().toString();
        }
        // Name-based UUID, version 3 (MD5), so the same Android id always gives the same UUID.
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The SIM's phone number; null or empty when unknown. Needs READ_PHONE_STATE or
     * READ_PHONE_NUMBERS, else it throws SecurityException.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service gives null.
        return telephonyManager == null ? null : telephonyManager.getLine1Number();
    }
}
