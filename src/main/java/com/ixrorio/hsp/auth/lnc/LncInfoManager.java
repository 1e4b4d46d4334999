package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

/**
 * Information the launching server hands out at start-up.
 */
public final class LncInfoManager {

    /** Setting (application meta-data) of the push service app key until the launching data brings it. */
    public static final String ITEM_TOAST_CLOUD_PUSH_APP_KEY = "HSP_TOAST_CLOUD_PUSH_APP_KEY";

    private static String sGDPRTermsUrl = null;

    private LncInfoManager() {
    }

    /**
     * Keeps the GDPR terms URL of this launch, and saves it so a later start without launching
     * data still finds it.
     */
    public static void setGDPRParameters(String termsUrl) {
        sGDPRTermsUrl = termsUrl;
        PreferenceUtil.saveAndEncPreference(ToastGDPRTermsWebView.PREF_KEY_GDPR_TERMS_URL, termsUrl);
        PreferenceUtil.saveAndEncPreference(ToastGDPRTermsWebView.PREF_KEY_HAS_GDPR_PARAMETERS,
                StringUtil.isEmpty(termsUrl) ? ToastGDPRTermsWebView.PREF_VAL_FALSE : ToastGDPRTermsWebView.PREF_VAL_TRUE);
    }

    public static boolean hasGDPRParameters() {
        return !StringUtil.isEmpty(sGDPRTermsUrl);
    }

    public static String getGDPRTermsUrl() {
        return sGDPRTermsUrl;
    }

    /**
     * @return the push service app key, null when none is set
     */
    public static String getToastCloudPushAppKey() {
        return HSPConfiguration.getInstance(ResourceUtil.getContext()).getConfigurationItem(ITEM_TOAST_CLOUD_PUSH_APP_KEY);
    }
}
