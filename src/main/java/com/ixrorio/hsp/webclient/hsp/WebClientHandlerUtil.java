package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Builds the JavaScript that answers a page's "hsp://action?callback=name" request:
 * "javascript:name(code,"value",...);".
 */
public final class WebClientHandlerUtil {
    public static final String PARAM_CALLBACK = "callback";

    private final String mCallbackName;

    public WebClientHandlerUtil(Uri uri) {
        mCallbackName = uri.getQueryParameter(PARAM_CALLBACK);
    }

    /**
     * @param jsParam values made by getJavaScriptParameter, or "" for none
     * @return the JavaScript URL; a request without a callback name gets one that does nothing
     */
    public String getJavascriptResult(int code, String jsParam) {
        // A request without a callback name still gets a URL, one that does nothing.
        if (mCallbackName == null || mCallbackName.length() == 0) {
            return "javascript:void(0);";
        }
        // Example: code 0 with jsParam "" gives "javascript:name(0);".
        StringBuilder script = new StringBuilder("javascript:").append(mCallbackName).append('(').append(code);
        if (jsParam != null && jsParam.length() > 0) {
            script.append(',').append(jsParam);
        }
        return script.append(");").toString();
    }

    /**
     * Quotes and escapes each value as a JavaScript string and joins them with commas.
     */
    public static String getJavaScriptParameter(String... values) {
        // No values gives "", which getJavascriptResult treats as no parameters.
        StringBuilder params = new StringBuilder();
        for (String value : values) {
            if (params.length() > 0) {
                params.append(',');
            }
            // A null value is sent as an empty string. For example, ("a", null) gives "a","" with
            // each value in double quotes.
            params.append(JSONObject.quote(value == null ? "" : value));
        }
        return params.toString();
    }
}
