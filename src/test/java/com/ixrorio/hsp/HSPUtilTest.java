package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.HSPUserCertificationWebviewActivity;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.TermsOfUseWebviewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HSPUtilTest {
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Closes platform views left by a test and runs pending main-looper work, so no page carries
     * over into the next test.
     */
    @After
    public void closePlatformUi() {
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HSPUtil.HSPGDPRWebViewCB gdprCallback() {
        return new HSPUtil.HSPGDPRWebViewCB() {
            public void onReceive(HSPResult result) {
                results.add(result.getCode());
            }
        };
    }

    private WebView openGdprPage(Activity game) {
        // The GDPR page address is set first; the loaded URL is built from it with appId, appName
        // and osCode appended as query parameters.
        LncInfoManager.setGDPRParameters("http://127.0.0.1:18080/gdpr/terms");
        HSPUtil.showGDPRWebView(gdprCallback());
        ActivityController<HSPUiActivity> host = PlatformTestSupport.openHost(game);
        return PlatformTestSupport.find(host.get().getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void gdprAgreementIsSavedOnCloseManuallyAndAnsweredAtOnceAfterwards() {
        Activity game = PlatformTestSupport.startPlatform();
        WebView webView = openGdprPage(game);
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/gdpr/terms?appId=7&appName="));
        assertTrue(url, url.endsWith("&osCode=AOS"));

        // closeManually counts as agreement: the callback gets 0 and hsp.gdpr_agreed_enc is saved
        // as Y.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "hsp://closeManually");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0]", results.toString());
        assertEquals("Y", PreferenceUtil.getEncValPreference("hsp.gdpr_agreed_enc"));

        // Agreed already: success at once, no page.
        HSPUtil.showGDPRWebView(gdprCallback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 0]", results.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void gdprClosedWithoutAgreementAnswers16389() throws Exception {
        Activity game = PlatformTestSupport.startPlatform();
        WebView webView = openGdprPage(game);
        ((HSPUiActivity) webView.getContext()).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 50 times at 100 ms, about five seconds in all, stopping as soon as the
        // callback has added its code.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("[16389]", results.toString());
        // Backing out saves no agreement, so the stored flag reads as the empty string.
        assertEquals("", PreferenceUtil.getEncValPreference("hsp.gdpr_agreed_enc"));
    }

    /**
     * The page is started from the application context, so its intent is taken from the
     * application's started activities; the space in the token is form-encoded as + in the URL.
     */
    private ActivityController<TermsOfUseWebviewActivity> openTermsOfUse() {
        PlatformTestSupport.startPlatform();
        HSPUtil.showTermsOfUseWebview("tok 1", new HSPUtil.HSPTermsOfUseWebviewCB() {
            public void onCheckResult(Boolean agree, JSONObject result) {
                results.add(agree);
                results.add(result);
            }
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlatformTestSupport.ADDRESS + "/terms/of/use?token=tok+1", intent.getStringExtra("url"));
        return Robolectric.buildActivity(TermsOfUseWebviewActivity.class, intent).setup();
    }

    @Test
    public void termsOfUseResultPageAgreesAndSavesPushConsent() throws Exception {
        ActivityController<TermsOfUseWebviewActivity> terms = openTermsOfUse();
        WebView webView = (WebView) terms.get().getWindow().getDecorView().findViewWithTag("webview");
        assertEquals(PlatformTestSupport.ADDRESS + "/terms/of/use?token=tok+1", shadowOf(webView).getLastLoadedUrl());

        // adPushAgree is sent as a boolean and adNightPushAgree as the string false; both are
        // stored as booleans, and the callback's JSON carries errorType SUCCESS although the page
        // did not send one.
        PlatformTestSupport.sendPageResult(webView, "{\"token\":\"t\",\"tokenSecret\":\"s\",\"adPushAgree\":true,\"adNightPushAgree\":\"false\"}");
        assertTrue(terms.get().isFinishing());
        // The callback and the push-consent toast are checked only after the activity is destroyed
        // and the main looper is idled.
        terms.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, results.get(0));
        assertEquals("SUCCESS", ((JSONObject) results.get(1)).getString("errorType"));
        assertTrue(PreferenceUtil.getPreferencesWithPackageNm(terms.get()).getBoolean(HSPMessage.AD_PUSH_KEY, false));
        // Read with a default of true, so a false result proves the night flag was actually
        // written; the line above uses a default of false for the same reason.
        assertFalse(PreferenceUtil.getPreferencesWithPackageNm(terms.get()).getBoolean(HSPMessage.AD_NIGHT_PUSH_KEY, true));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("ad push notifications to agreed"));
    }

    @Test
    public void termsOfUseCloseViewCancels() {
        ActivityController<TermsOfUseWebviewActivity> terms = openTermsOfUse();
        WebView webView = (WebView) terms.get().getWindow().getDecorView().findViewWithTag("webview");
        // closeView finishes the activity, and once it is destroyed the callback answers false
        // with a null JSON.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hsp://closeView");
        assertTrue(terms.get().isFinishing());
        terms.destroy();
        assertEquals("[false, null]", results.toString());
    }

    @Test
    public void userCertificationReturnsTheResultPageJson() throws Exception {
        Activity game = PlatformTestSupport.startPlatform();
        HSPUtil.showUserCertificationWebview("c1", new HSPUtil.HSPUserCertificationWebviewCB() {
            public void onCheckResult(Boolean certified, JSONObject result) {
                results.add(certified);
                results.add(result);
            }
        });
        // Idling the looper lets the call start the certification activity for a result from the
        // game activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<HSPUserCertificationWebviewActivity> page =
                Robolectric.buildActivity(HSPUserCertificationWebviewActivity.class, intent).setup();
        WebView webView = (WebView) page.get().getWindow().getDecorView().findViewWithTag("webview");
        assertEquals(PlatformTestSupport.ADDRESS + "/user/certification?token=c1", shadowOf(webView).getLastLoadedUrl());

        // The page's JSON comes back to the callback: certified is true and the token t can be
        // read from it.
        PlatformTestSupport.sendPageResult(webView, "{\"errorType\":\"SUCCESS\",\"token\":\"t\",\"tokenSecret\":\"s\"}");
        page.destroy();
        assertEquals(Boolean.TRUE, results.get(0));
        assertEquals("t", ((JSONObject) results.get(1)).getString("token"));
    }
}
