package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Information the launching server hands out at start-up.
 */
public final class LncInfoManager {

    private static String sGDPRTermsUrl = null;
    private static final Map<String, LncIdpInfo> sIdpInfos = new ConcurrentHashMap<String, LncIdpInfo>();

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
     * Keeps the id the launching data gives an IdP; a null id forgets it.
     */
    public static void setIdpInfo(String idp, String id) {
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
