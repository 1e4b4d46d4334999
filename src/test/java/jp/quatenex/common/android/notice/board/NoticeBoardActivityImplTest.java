/*
 * Starts NoticeBoardActivity through NoticeBoardActivityImpl's startActivityWith* methods and
 * checks the page URL it loads, how its WebViewClient routes each link scheme, the error overlay,
 * and JavaScript alerts. screen builds the activity from the intent the app last started. root,
 * webView and loadedUrl walk a fixed view tree: the content frame's first child holds the title
 * bar at index 0 and a container at 1, whose child 0 is the WebView and child 1 the error overlay.
 * These helpers break if that layout order changes.
 */
package jp.quatenex.common.android.notice.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.api.ApiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeBoardActivityImplTest {
	@Rule
	public final NoticeTestSupport.ServerRule rule = new NoticeTestSupport.ServerRule();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Builds the board screen that the last startActivityWith* call asked for. */
	private ActivityController<NoticeBoardActivity> screen() {
		// Each start is consumed once here, so screen is called exactly once after each
		// startActivityWith* call.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NoticeBoardActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(NoticeBoardActivity.class, started).setup();
	}

	private static ViewGroup root(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static WebView webView(Activity activity) {
		return (WebView) ((ViewGroup) root(activity).getChildAt(1)).getChildAt(0);
	}

	private static String loadedUrl(Activity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	@Test
	public void boardScreenLoadsBoardPageWithQuery() throws Exception {
		LineNoticeConfig.setUserId("user1");
		LineNoticeConfig.setExtras(Collections.singletonMap("world", "w2"));

		// 123 comes back in the query as timestamp=123.
		NoticeBoardActivityImpl.startActivityWithBoard(app, "notice", 123);
		Activity activity = screen().get();

		String url = loadedUrl(activity);
		// The query keeps a fixed order: lang, country (JP from the rule), platformVer, then
		// userHash, then size, newTerm, timestamp and the extras.
		assertTrue(url, url.startsWith(rule.server.getHost() + "/web/testapp/android/notice?lang=" + LineNoticeConfig.getLanguage() + "&country=JP&platformVer="));
		assertTrue(url, url.contains("&userHash=" + ApiHelper.makeUserHash() + "&"));
		// makeUserHash gives 64 characters.
		assertEquals(64, ApiHelper.makeUserHash().length());
		assertTrue(url, url.endsWith("&size=20&newTerm=7&timestamp=123&world=w2"));
		assertEquals("Notice", ((TextView) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void contentScreensLoadTheirPages() throws Exception {
		// Each screen uses its own path: terms/<id> with documentId, notice with contentId and
		// timestamp for expanded content, and help/mobile with contentId.
		NoticeBoardActivityImpl.startActivityWithContent(app, "terms", "55");
		String terms = loadedUrl(screen().get());
		NoticeBoardActivityImpl.startActivityWithContentExpand(app, "notice", "9", 77);
		String expand = loadedUrl(screen().get());
		NoticeBoardActivityImpl.startActivityWithContent(app, "help", "h1");
		String help = loadedUrl(screen().get());

		assertTrue(terms, terms.startsWith(rule.server.getHost() + "/web/testapp/android/terms/55?lang="));
		assertTrue(terms, terms.endsWith("&documentId=55"));
		assertTrue(expand, expand.startsWith(rule.server.getHost() + "/web/testapp/android/notice?lang="));
		assertTrue(expand, expand.endsWith("&contentId=9&timestamp=77"));
		assertTrue(help, help.startsWith(rule.server.getHost() + "/web/testapp/android/help/mobile?lang="));
		assertTrue(help, help.endsWith("&contentId=h1"));
	}

	@Test
	public void linksGoWhereTheirSchemeSays() throws Exception {
		LineNoticeConfig.setUserId("user1");
		NoticeBoardActivityImpl.startActivityWithBoard(app, "notice", 0);
		ActivityController<NoticeBoardActivity> controller = screen();
		Activity activity = controller.get();
		WebView view = webView(activity);
		WebViewClient client = shadowOf(view).getWebViewClient();

		assertFalse(client.shouldOverrideUrlLoading(view, "https://board.invalid/2"));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://news.invalid/"));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals("http://news.invalid/", browser.getDataString());
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		client.shouldOverrideUrlLoading(view, "market://details?id=game");
		assertEquals(0, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		client.shouldOverrideUrlLoading(view, "lan://browser?http://shop.invalid/?a=1");
		assertEquals("http://shop.invalid/?a=1", shadowOf(app).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(view, "lan://gift?item=3");
		client.shouldOverrideUrlLoading(view, "mygame://home");
		assertEquals(Arrays.asList("lan://gift?item=3", "mygame://home"), rule.listener.links);

		// The user-info link loads the page with the user's cookie, which is gone once the screen is hidden.
		client.shouldOverrideUrlLoading(view, "lan://userinfo?https://my.invalid/page");
		assertEquals("https://my.invalid/page", shadowOf(view).getLastLoadedUrl());
		assertEquals("userHash=" + ApiHelper.makeUserHash(), CookieManager.getInstance().getCookie("https://my.invalid/page"));
		// Pausing and stopping the screen is what removes the user's cookie.
		controller.pause().stop();
		assertFalse(CookieManager.getInstance().getCookie("https://my.invalid/page").contains(ApiHelper.makeUserHash()));

		assertFalse(activity.isFinishing());
		client.shouldOverrideUrlLoading(view, "lan://close");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadErrorShowsOverlayUntilReloadOrBack() throws Exception {
		NoticeBoardActivityImpl.startActivityWithBoard(app, "help", 0);
		NoticeBoardActivity activity = screen().get();
		WebView view = webView(activity);
		ViewGroup errorView = (ViewGroup) ((ViewGroup) root(activity).getChildAt(1)).getChildAt(1);
		// The overlay starts hidden; a receive error shows it, and its child 1 reloads and hides
		// it.
		assertEquals(View.GONE, errorView.getVisibility());

		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://x.invalid");
		assertEquals(View.VISIBLE, errorView.getVisibility());
		errorView.getChildAt(1).performClick();
		assertEquals(View.GONE, errorView.getVisibility());

		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://x.invalid");
		// Back while the overlay shows and the page has history hides the overlay and goes back
		// once without finishing; with no history, back finishes the screen.
		shadowOf(view).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(View.GONE, errorView.getVisibility());
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(view).setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void jsAlertShowsOnParentAndReleasesThePage() throws Exception {
		NoticeBoardActivityImpl.startActivityWithBoard(app, "notice", 0);
		NoticeBoardActivity activity = screen().get();
		WebView view = webView(activity);
		final boolean[] confirmed = new boolean[1];
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult r) {
				confirmed[0] = r.getResult();
			}
		});

		// Without a parent activity the WebView shows its own alert.
		assertFalse(shadowOf(view).getWebChromeClient().onJsAlert(view, "https://x.invalid", "Hi", result));
		// Once a parent is set, the alert opens as a dialog on it and onJsAlert returns true; the
		// positive button confirms the JsResult.
		shadowOf(activity).setParent(Robolectric.setupActivity(Activity.class));
		assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "https://x.invalid", "Hi", result));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Hi", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled so the click handler runs before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);

		// Cancelling the alert releases the page too.
		shadowOf(view).getWebChromeClient().onJsAlert(view, "https://x.invalid", "Bye", result);
		// Cancelling the dialog cancels the JsResult, so the page is not left waiting.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(result).wasCancelled());
	}
}
