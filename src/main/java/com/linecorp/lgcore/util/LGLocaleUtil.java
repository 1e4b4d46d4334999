/*
 * Finds a country code by trying the SIM, then the app configuration locale, then the default
 * locale, and finally falling back to "ZZ".
 */
package com.linecorp.lgcore.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class LGLocaleUtil {
    public static String getCountryCodeBySim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso().toUpperCase(Locale.ENGLISH);
    }

    public static String getCountryCodeByLocale() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
    }

    public static String getCountryCodeByConfig(Context context) {
        Resources rs = context.getResources();
        Configuration cf = rs.getConfiguration();
        return cf.locale.getCountry();
    }

    /**
     * Each source is accepted only if non-empty and at most two characters long. With no SIM, the
     * empty ISO fails; a configuration locale for Korea then returns "KR". The configuration value
     * is not upper-cased, unlike the other two.
     */
    public static String getCountryCode(Context context) {
        String result = getCountryCodeBySim(context);

        if (!isValidCountryCode(result)) {
            result = getCountryCodeByConfig(context);
            if (!isValidCountryCode(result)) {
                result = getCountryCodeByLocale();
                if (!isValidCountryCode(result)) {
                    result = "ZZ";
                }
            }
        }

        return result;
    }

    private static boolean isValidCountryCode(String countryCode) {
        return !TextUtils.isEmpty(countryCode) && countryCode.length() <= 2;
    }
}
