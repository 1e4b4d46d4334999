/*
 * Stores and reads the chosen UI language in a private SharedPreferences file, as both an
 * LGCoreLanguage code and a language string, falling back to the device locale. The preferences
 * handle is cached in a static field that getUiLanguageTypeFromSharedPreference opens on first
 * use. The code getter and the setter call that method first, so the handle is ready before they
 * read or write through it.
 */
package com.linecorp.lgcore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.enums.LGCoreLanguage;

import jp.quatenex.common.android.notice.util.LanguageUtil;

public class LGLanguageUtil {
    private static final String TAG = "LGLanguageUtil";

    private static final String PREF_LANGUAGE_UTIL = "LGLanguageUtil_Prefs";

    private static final String PREF_LANGUAGE_UTIL_KEY_UI_LANGUAGE_TYPE = "uiLanguageType";
    private static final String PREF_LANGUAGE_UTIL_KEY_UI_LANGUAGE_CODE = "uiLanguageCode";


    /**
     * Shared by every call and opened once, from the first Context passed in; null until a type is
     * first read.
     */
    private static SharedPreferences prefs_lglanguageutil;


    /**
     * Language code of the device's current configuration locale, as formatted by LanguageUtil.
     */
    public static String getLanguageCode(final Context context) {
        return LanguageUtil.getLanguageCode(context.getResources().getConfiguration().locale);
    }


    public static LGCoreLanguage getUiLanguageTypeFromSharedPreference(final Context context) {
        if (null == prefs_lglanguageutil) {
            prefs_lglanguageutil = context.getSharedPreferences(PREF_LANGUAGE_UTIL, Context.MODE_PRIVATE);
        }

        // When nothing has been saved, the stored type reads as 0 and is passed through
        // LGCoreLanguage.from.
        LGCoreLanguage currentUiLanguageType = LGCoreLanguage.from(prefs_lglanguageutil.getInt(PREF_LANGUAGE_UTIL_KEY_UI_LANGUAGE_TYPE, 0));

        return currentUiLanguageType;
    }


    public static String getUiLanguageCodeFromSharedPreference(final Context context) {
        LGCoreLanguage currentUiLanguageType = getUiLanguageTypeFromSharedPreference(context);
        String currentUiLanguageCode;

        // A saved device-locale choice always follows the device and ignores any stored code.
        // Otherwise the stored code is used, and a missing or empty one also falls back to the
        // device.
        if (currentUiLanguageType == LGCoreLanguage.LGCoreDeviceLocale) {
            Log.d(TAG, "Using deviceLocale languageCode.");
            currentUiLanguageCode = getLanguageCode(context);
        } else {
            currentUiLanguageCode = prefs_lglanguageutil.getString(PREF_LANGUAGE_UTIL_KEY_UI_LANGUAGE_CODE, null);
            Log.d(TAG, "currentUiLanguageCode:" + currentUiLanguageCode);

            if (TextUtils.isEmpty(currentUiLanguageCode)) {
                Log.d(TAG, "Using deviceLocale languageCode.");
                currentUiLanguageCode = getLanguageCode(context);
            }
        }

        return currentUiLanguageCode;
    }


    public static boolean setUiLanguageCodeToSharedPreference(final Context context, final LGCoreLanguage targetUiLanguageType) {
        boolean updateUiLanguageCode = false;
        LGCoreLanguage currentUiLanguageType = getUiLanguageTypeFromSharedPreference(context);

        Log.d(TAG, "currentUiLanguageType : " + currentUiLanguageType + ", targetUiLanguageType : " + targetUiLanguageType);

        // Choosing the type already stored writes nothing and returns false. A first call with
        // nothing saved compares against the type read from 0.
        if (currentUiLanguageType.equals(targetUiLanguageType)) {
            Log.d(TAG, "skip set targetUiLanguageType : " + targetUiLanguageType);
        } else {
            String targetUiLanguageCode = null;
            // Codes 1 to 7 map to fixed language tags. Any other code leaves targetUiLanguageCode
            // null, which the getter treats like an empty code and replaces with the device
            // language.
            switch (targetUiLanguageType.getCode()) {
                case 1:
                    targetUiLanguageCode = "en";
                    break;

                case 2:
                    targetUiLanguageCode = "es";
                    break;

                case 3:
                    targetUiLanguageCode = "ja";
                    break;

                case 4:
                    targetUiLanguageCode = "ko";
                    break;

                case 5:
                    targetUiLanguageCode = "th";
                    break;

                case 6:
                    targetUiLanguageCode = "zh-Hans";
                    break;

                case 7:
                    targetUiLanguageCode = "zh-Hant";
                    break;
            }

            Log.d(TAG, "targetUiLanguageCode : " + targetUiLanguageCode);

            SharedPreferences.Editor editor = prefs_lglanguageutil.edit();
            editor.putInt(PREF_LANGUAGE_UTIL_KEY_UI_LANGUAGE_TYPE, targetUiLanguageType.getCode());
            editor.putString(PREF_LANGUAGE_UTIL_KEY_UI_LANGUAGE_CODE, targetUiLanguageCode);
            // commit writes synchronously before returning, so a read right after this method sees
            // the new values.
            editor.commit();

            updateUiLanguageCode = true;
        }

        return updateUiLanguageCode;
    }
}
