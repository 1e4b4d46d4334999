package com.pridalio.android.logncrash.internal;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Country code for the log header: the network's country, else the SIM's, else the locale's,
 * upper case; "Unknown" when none is known. The code is looked up once and kept until refresh.
 */
final class DeviceUtil {

    private static String countryCode = null;
    private static boolean initialized = false;

    private DeviceUtil() {
    }

    static synchronized void init() {
        initialized = true;
    }

    static synchronized void refresh() {
        countryCode = null;
    }

    static synchronized String getCountryCode(TelephonyManager tm) {
        // Before init the stored code is never returned and each call looks it up again; after
        // refresh, the next call looks it up again.
        if (initialized && countryCode != null) {
            return countryCode;
        }
        String code = null;
        try {
            code = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            // Any failure of the telephony lookup, including a null tm, falls through to the
            // locale's country.
            code = null;
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Upper-cased under Locale.US, so "id" stays "ID" even when the default locale is Turkish.
        countryCode = TextUtils.isEmpty(code) ? "Unknown" : code.toUpperCase(Locale.US);
        return countryCode;
    }
}
