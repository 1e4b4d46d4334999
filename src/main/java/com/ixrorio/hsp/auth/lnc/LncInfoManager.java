package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Information the launching server hands out at start-up.
 */
public final class LncInfoManager {

    /** Setting (application meta-data) of the push service app key until the launching data brings it. */
    public static final String ITEM_TOAST_CLOUD_PUSH_APP_KEY = "HSP_TOAST_CLOUD_PUSH_APP_KEY";

    /**
     * Holds only this launch's value. hasGDPRParameters and getGDPRTermsUrl read this field, not
     * the saved preference.
     */
    private static String sGDPRTermsUrl = null;
    private static String sToastCloudPushAppKey = null;
    private static final Map<String, LncIdpInfo> sIdpInfos = new ConcurrentHashMap<String, LncIdpInfo>();

    private LncInfoManager() {
    }

    /**
     * Keeps the GDPR terms URL of this launch, and saves it so a later start without launching
     * data still finds it.
     */
    public static void setGDPRParameters(String termsUrl) {
        sGDPRTermsUrl = termsUrl;
        // Both keys are written on every call, with the flag false for a null or empty URL.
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
     * Keeps the push service app key of this launch; null leaves the setting's key in use.
     */
    public static void setToastCloudPushAppKey(String appKey) {
        sToastCloudPushAppKey = appKey;
    }

    /**
     * @return the push service app key of the launching data, else the setting's, null when none is set
     */
    public static String getToastCloudPushAppKey() {
        // An empty key from the launching data counts as unset.
        if (!StringUtil.isEmpty(sToastCloudPushAppKey)) {
            return sToastCloudPushAppKey;
        }
        // Looked up again on every call; nothing is cached here.
        return HSPConfiguration.getInstance(ResourceUtil.getContext()).getConfigurationItem(ITEM_TOAST_CLOUD_PUSH_APP_KEY);
    }

    /**
     * Keeps the id the launching data gives an IdP; a null id forgets it.
     */
    public static void setIdpInfo(String idp, String id) {
        // ConcurrentHashMap takes no null keys or values, hence the remove. The idp must never be
        // null here.
        if (id == null) {
            sIdpInfos.remove(idp);
        } else {
            sIdpInfos.put(idp, new LncIdpInfo(id));
        }
    }

    /**
     * @return the IdP's launching information, or null before the launching data named it
     */
    public static LncIdpInfo getIdpInfo(String idp) {
        return sIdpInfos.get(idp);
    }
}
