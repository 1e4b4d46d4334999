/*
 * Looks up the handler class for a web page request by the key scheme + "://" + action, which it
 * builds from UriData. It makes a new handler for each request and passes it the whole URL and the
 * callback. isSupportedURI checks a key the caller has already reduced to that form, while process
 * builds the key from the full URL itself.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.CloseHandler;
import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;
import com.ixrorio.hsp.webclient.hsp.GetPhoneNumberHandler;
import com.ixrorio.hsp.webclient.hsp.MyProfileChangeHandler;
import com.ixrorio.hsp.webclient.hsp.RelationChangeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the "scheme://action" requests that platform web pages make, each through its handler; the
 * handler answers with the JavaScript to run in the page.
 */
public final class HSPWebClient {
    private static final String TAG = "HSPWebClient";

    public interface HSPWebClientCB {
        void onResult(String javascript, HSPResult result);
    }

    /**
     * Several actions share one handler class: two close actions use CloseHandler and four
     * relation actions use RelationChangeHandler. Such a handler gets the full URL, and the URL is
     * where it can tell those actions apart.
     */
    private static final Map<String, Class<? extends HSPWebClientHandler>> HANDLERS = new HashMap<String, Class<? extends HSPWebClientHandler>>();

    static {
        HANDLERS.put("hsp://getPhoneNumber", GetPhoneNumberHandler.class);
        HANDLERS.put("hsp://getPaycoSmsAuthInfo", GetPaycoSmsAuthInfoHandler.class);
        HANDLERS.put("hsp://closeManually", CloseHandler.class);
        HANDLERS.put("hsp://closeView", CloseHandler.class);
        HANDLERS.put("hsp://changeMyProfile", MyProfileChangeHandler.class);
        HANDLERS.put("hsp://addFollowing", RelationChangeHandler.class);
        HANDLERS.put("hsp://removeFollowing", RelationChangeHandler.class);
        HANDLERS.put("hsp://addBlocking", RelationChangeHandler.class);
        HANDLERS.put("hsp://removeBlocking", RelationChangeHandler.class);
    }

    private HSPWebClient() {
    }

    /**
     * @param uri "scheme://action"
     */
    public static boolean isSupportedURI(String uri) {
        return HANDLERS.containsKey(uri);
    }

    public static void process(String url, HSPWebClientCB callback) {
        UriData uriData = UriData.createUriData(url);
        Class<? extends HSPWebClientHandler> handlerClass = uriData == null ? null
                : HANDLERS.get(uriData.getScheme() + "://" + uriData.getAction());
        // When the URL cannot be parsed or its action has no entry, only a warning is logged and
        // the callback is never called, so the page gets no JavaScript back.
        if (handlerClass == null) {
            Log.w(TAG, "Unsupported web client URL: " + url);
            return;
        }
        try {
            // Each request gets a fresh instance, so no handler state survives from one request to
            // the next. If the instance can't be created, the exception is logged and the callback
            // is not called.
            handlerClass.newInstance().process(url, callback);
        } catch (InstantiationException e) {
            Log.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.toString(), e);
        }
    }
}
