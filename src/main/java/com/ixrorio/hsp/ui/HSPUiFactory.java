package com.ixrorio.hsp.ui;

import com.cynebex.hsp.auth.login.view.ToastLoginView;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView;
import com.ixrorio.hsp.util.StringUtil;
import com.obdano.hsp.auth.linelogin.view.LineLoginView;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the URI of a platform screen. Actions with their own view class are listed here; every
 * other action is the platform server's web page for it, shown in HSPWebView.
 */
public final class HSPUiFactory {

    /**
     * Holds class names, which HSPUiLauncher instantiates by reflection. Each class needs a public
     * (HSPUiUri) constructor.
     */
    private static final Map<String, String> VIEW_CLASSES = new HashMap<String, String>();

    static {
        VIEW_CLASSES.put("gdpr.terms.of.use.view", ToastGDPRTermsWebView.class.getName());
        VIEW_CLASSES.put("auth.login.toast", ToastLoginView.class.getName());
        VIEW_CLASSES.put("auth.login.line", LineLoginView.class.getName());
    }

    private HSPUiFactory() {
    }

    public static HSPUiUri getUiUri(String action) {
        String className = VIEW_CLASSES.get(action);
        // Unlisted actions fall back to HSPWebView.
        return new HSPUiUri(action, className != null ? className : HSPWebView.class.getName());
    }

    /**
     * The platform server's page: "profile.myprofile" with memberNo=5 gives
     * "&lt;launching address&gt;/profile/myprofile?memberNo=5".
     */
    public static String getPageUrl(String page, Map<String, String> params) {
        String address = HSPConfiguration.getInstance(ResourceUtil.getContext()).getAddressLaunching();
        // One trailing slash is dropped so the path never starts with "//".
        StringBuilder url = new StringBuilder(address.endsWith("/") ? address.substring(0, address.length() - 1) : address);
        url.append('/').append(page.replace('.', '/'));
        // The first parameter takes '?' and later ones '&'. An empty map gives the bare page URL.
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(StringUtil.getSafeUrlEncodedString(param.getKey()))
                    .append('=').append(StringUtil.getSafeUrlEncodedString(param.getValue()));
            separator = '&';
        }
        return url.toString();
    }
}
