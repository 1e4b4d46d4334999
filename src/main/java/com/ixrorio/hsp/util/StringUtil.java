/*
 * Checks strings for null or empty and URL-encodes them, turning null into "".
 */
package com.ixrorio.hsp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * UTF-8 URL encoding; null gives "".
     */
    public static String getSafeUrlEncodedString(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Form encoding turns "a b&c" into "a+b%26c"; UTF-8 is always supported, so the catch
            // is not reached in practice.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
