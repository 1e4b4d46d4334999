package com.ixrorio.hsp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorio.hsp.PlatformTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HSPUiLauncherTest {
    /**
     * Only show and close are recorded, in order.
     */
    private final List<String> events = new ArrayList<String>();
    private final HSPUiLauncher.HSPUiEventListener listener = new HSPUiLauncher.HSPUiEventListener() {
        public void onShow() {
            events.add("show");
        }

        public void onHide() {
        }

        public void onClose() {
            events.add("close");
        }

        public void onUserInteraction() {
        }

        public void onRotate(int requestedOrientation) {
        }
    };

    @After
    public void closePlatformUi() {
        // Removing the listener and closing every view, then idling, keeps one test's screens and
        // listener out of the next.
        HSPUiLauncher.getInstance().removeUiEventListener(listener);
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webviewLoadsThePageRunsHspActionsAndClosesAfterHistory() {
        Activity game = PlatformTestSupport.startPlatform();
        HSPUiLauncher.getInstance().addUiEventListener(listener);
        HSPUiUri uri = HSPUiFactory.getUiUri("webview");
        uri.setParameter("_title", "Notice");
        uri.setParameter("weburl", "http://127.0.0.1:18080/notice.html");
        HSPUiLauncher.getInstance().launch(uri);
        ActivityController<HSPUiActivity> host = PlatformTestSupport.openHost(game);

        WebView webView = PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = shadowOf(webView);
        // The weburl parameter is the first page loaded, and _title is the text of the first
        // TextView in the screen.
        assertEquals("http://127.0.0.1:18080/notice.html", shadow.getLastLoadedUrl());
        assertEquals("Notice", PlatformTestSupport.find(host.get().getWindow().getDecorView(), TextView.class).getText().toString());

        // An hsp:// action answers with JavaScript that the page runs.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "hsp://closeView?callback=closed"));
        // The JavaScript answer is loaded only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:closed(0);", shadow.getLastLoadedUrl());

        // An action the web client does not know is loaded as a page.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "hsp://unknownAction?callback=f");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hsp://unknownAction?callback=f", shadow.getLastLoadedUrl());

        // A custom scheme becomes an intent.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example.app");
        // A market: URL starts an ACTION_VIEW activity with the URL as its data instead of loading
        // it in the view.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.app", market.getDataString());

        // Back walks the history first, then closes the screen.
        shadow.setCanGoBack(true);
        host.get().onBackPressed();
        // With history, back calls goBack once and keeps the screen open.
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        host.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Without history, back finishes the host. The listener saw one show and one close, and
        // ResourceUtil points to the game activity again.
        assertTrue(host.get().isFinishing());
        assertEquals("[show, close]", events.toString());
        assertEquals(game, ResourceUtil.getActivity());
    }

    @Test
    public void backOnAScreenOverAnotherShowsTheLowerOneAgain() {
        Activity game = PlatformTestSupport.startPlatform();
        HSPUiUri uri = HSPUiFactory.getUiUri("webview");
        uri.setParameter("_title", "Notice");
        uri.setParameter("weburl", "http://127.0.0.1:18080/notice.html");
        HSPUiLauncher.getInstance().launch(uri);
        ActivityController<HSPUiActivity> host = PlatformTestSupport.openHost(game);
        // The second launch happens while the host is up, so it shows in the same host activity.
        // The web view found next holds the FAQ page at ADDRESS plus /supports/faq.
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("supports.faq"));
        shadowOf(Looper.getMainLooper()).idle();
        WebView faq = PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
        assertEquals(PlatformTestSupport.ADDRESS + "/supports/faq", shadowOf(faq).getLastLoadedUrl());

        host.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        WebView notice = PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
        // Back on the upper screen brings back the lower one with its page and title.
        assertEquals("http://127.0.0.1:18080/notice.html", shadowOf(notice).getLastLoadedUrl());
        assertEquals("Notice", PlatformTestSupport.find(host.get().getWindow().getDecorView(), TextView.class).getText().toString());
        host.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the last screen finishes the host.
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void platformActionOpensTheServerPageWithItsParameters() {
        Activity game = PlatformTestSupport.startPlatform();
        HSPUiUri uri = HSPUiFactory.getUiUri("ranking.list");
        uri.setParameter("gameNo", "7");
        uri.setParameter("memberNo", "1001");
        HSPUiLauncher.getInstance().launch(uri);
        ActivityController<HSPUiActivity> host = PlatformTestSupport.openHost(game);

        WebView webView = PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
        // The screen name ranking.list becomes the path /ranking/list under ADDRESS, with the
        // parameters as the query in the order they were set.
        assertEquals(PlatformTestSupport.ADDRESS + "/ranking/list?gameNo=7&memberNo=1001", shadowOf(webView).getLastLoadedUrl());
    }
}
