package com.ixrorio.hsp.util;

import android.net.Uri;

/**
 * Scheme and action of a URL: "hsp://getPhoneNumber?callback=f" has scheme "hsp" and action
 * "getPhoneNumber"; for http(s) the action is the host.
 */
public final class UriData {

    private final String mScheme;
    private final String mAction;

    private UriData(String scheme, String action) {
        mScheme = scheme;
        mAction = action;
    }

    /**
     * @return null only for a URL without a scheme
     */
    public static UriData createUriData(String url) {
        if (url == null) {
            return null;
        }
        // Uri.parse does not validate, so malformed strings still parse.
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return null;
        }
        // URLs without a host, such as "hsp:foo", get action "" rather than null.
        String action = uri.getHost();
        return new UriData(uri.getScheme(), action == null ? "" : action);
    }

    public String getScheme() {
        return mScheme;
    }

    public String getAction() {
        return mAction;
    }
}
