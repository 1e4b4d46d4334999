/*
 * Shared steps for tests that drive the platform UI. startPlatform builds a plain activity, points
 * the configuration at ADDRESS and creates the core. A test then launches a UI URI and calls
 * openHost, which runs the launch and builds the HSPUiActivity from the intent the game started.
 * find searches the host's views, and sendPageResult plays a finished login result page into a web
 * view's client and its JavaScript bridge.
 */
package com.ixrorio.hsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorio.hsp.ui.HSPUiActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/**
 * Starts the platform over a plain game activity and opens the platform UI activity it asks for.
 */
public final class PlatformTestSupport {
    /**
     * Tests build expected page URLs from this, such as ADDRESS + "/supports/faq".
     */
    public static final String ADDRESS = "http://127.0.0.1:18080/hsp";

    private PlatformTestSupport() {
    }

    public static Activity startPlatform() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HSPConfiguration.getInstance(game).setAddressLaunching(ADDRESS);
        HSPCore.createInstance(game, 7, "svc", "1.0.0");
        return game;
    }

    /** Runs the posted launch and builds the UI activity the game activity started. */
    public static ActivityController<HSPUiActivity> openHost(Activity game) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<HSPUiActivity> host = Robolectric.buildActivity(HSPUiActivity.class, intent).setup();
        // The second idle lets work posted during setup run, so callers can read the view's first
        // loaded page right away.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * match in child order, or null when nothing matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Finishes a result page of the first page's site and runs the script the page is given. */
    public static void sendPageResult(WebView webView, String json) throws Exception {
        WebView resultPage = new WebView(webView.getContext()) {
            @Override
            public String getTitle() {
                return "Login Result";
            }
        };
        // The result page, titled "Login Result" by the override above, is reported as finishing
        // at the first page's last URL plus "&done".
        shadowOf(webView).getWebViewClient().onPageFinished(resultPage, shadowOf(webView).getLastLoadedUrl() + "&done");
        String script = shadowOf(resultPage).getLastLoadedUrl();
        // The token is the text between "('" and "' + " in the script the client loaded into the
        // result page. For example, "javascript:f('k1' + x)" gives "k1".
        String token = script.substring(script.indexOf("('") + 2, script.indexOf("' + "));
        // The bridge registered under GetJavaScriptInterface is called by reflection, with the
        // token placed directly before the JSON.
        Object bridge = shadowOf(webView).getJavascriptInterface("GetJavaScriptInterface");
        Method getOAuthResult = bridge.getClass().getMethod("getOAuthResult", String.class);
        getOAuthResult.invoke(bridge, token + json);
    }
}
