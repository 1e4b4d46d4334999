/*
 * Shows terms of use in a WebView and returns the user's agree or disagree choice to the launching
 * activity. onCreate reads the isline, phase, termUrl and uiLanguageCode extras and applies a
 * locale from the language code while it inflates the layout by name. It then loads termUrl with a
 * lang query parameter, wires both buttons, and restores the previous locale. Two inner clients
 * feed page events into the layout: CustomWebClient shows and hides the progress bar as pages
 * start and finish, and CustomWebChromeClient moves the bar with load progress and puts the page
 * title in the top bar.
 */
package com.linecorp.lgcore.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcore.util.LGResourceUtil;

import java.util.Locale;

/**
 * Line Game Terms Activity
 *
 */
public class LineGameTermsActivity extends Activity {
	/** TAG */
	private static final String TAG = "LineGameTermsActivity";

	/** LineClick */
	private boolean isLineClick = false;
	/** Phase */
	private String phase = "";
	/** Term URL */
	private String termUrl = "";
	/** UI Language Code */
	private String uiLanguageCode = "";
	/** Click Done */
	private boolean clickButtonDone = false;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate] start");
		super.onCreate(savedInstanceState);

		// Extras must be present and uiLanguageCode non-null, since both are used without checks;
		// a missing isline reads as false.
		Bundle extras = getIntent().getExtras();
		this.isLineClick = extras.getBoolean("isline");
		this.phase = extras.getString("phase");
		this.termUrl = extras.getString("termUrl");
		this.uiLanguageCode = extras.getString("uiLanguageCode");

		Log.d(TAG, "Check isLineClick:" + this.isLineClick + ", phase:" + this.phase);
		Log.d(TAG, "Check termUrl:" + this.termUrl + ", uiLanguageCode:" + this.uiLanguageCode);

		// 現在のLocaleをバックアップ。
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		Locale savedLocale = config.locale;

		// 指定されたLocaleに変更。
		Locale locale;
		// Same mapping as the login view: "zh-Hans" gives zh_CN, "zh-Hant" gives zh_TW, and any
		// other code is a language-only locale.
		if (uiLanguageCode.equals("zh-Hans")) {
			locale = new Locale("zh", "CN");
		} else if (uiLanguageCode.equals("zh-Hant")) {
			locale = new Locale("zh", "TW");
		} else {
			locale = new Locale(uiLanguageCode);
		}
		config.locale = locale;
		// This change stays in effect only until the restore at the end of onCreate.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		LayoutInflater layoutInflater = LayoutInflater.from(LGResourceUtil.getContext());
		// The layout is found by resource name in the LGResourceUtil context, and its views are
		// then found by tag rather than by id.
		View mainView = layoutInflater.inflate(
				LGResourceUtil.getContext().getResources().getIdentifier("line_game_terms", "layout",
				LGResourceUtil.getContext().getPackageName()), null);

		setContentView(mainView);

		// Get Webview.
		WebView webView = (WebView) mainView.findViewWithTag("auth.line.game.terms.webview");
		ProgressBar progressHorizontal = (ProgressBar) mainView.findViewWithTag("auth.line.game.terms.progressbar");
		TextView topBarView = (TextView) mainView.findViewWithTag("auth.line.game.terms.topbar");

		// Both clients receive the same progress bar, so its visibility and its progress value act
		// on one widget.
		webView.setWebViewClient(new CustomWebClient(progressHorizontal));
		webView.setWebChromeClient(new CustomWebChromeClient(topBarView, progressHorizontal));

		String term_addr = this.termUrl;
		Log.d(TAG, "term_addr:" + term_addr + "?lang=" + uiLanguageCode);

		if (webView != null) {
			Log.d(TAG, "set url to mWebView:" + webView);
			// The parameter is appended with "?", so a termUrl of "/terms" and code "ja" load
			// "/terms?lang=ja".
			webView.loadUrl(term_addr + "?lang=" + uiLanguageCode);
		}

		// Shared by both buttons so that only the first tap, agree or disagree, sets a result;
		// later taps before the screen closes are just logged.
		this.clickButtonDone = false;

		Button agreeButtonView = (Button)mainView.findViewWithTag("auth.line.game.terms.button.allow");
		agreeButtonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "Term Agree");
				if (!clickButtonDone) {
					clickButtonDone = true;

					Bundle bundle = new Bundle();
					bundle.putBoolean("termAgreement", true);
					bundle.putBoolean("isline", isLineClick);
					Intent mIntent = new Intent();
					mIntent.putExtras(bundle);
					// Both choices return RESULT_OK; the answer travels in termAgreement, and
					// isline is echoed back from the launching intent.
					setResult(RESULT_OK, mIntent);
					LineGameTermsActivity.this.finish();
				} else {
					Log.d(TAG, "already clicked.");
				}
			}
		});

		Button disagreeButtonView = (Button) mainView.findViewWithTag("auth.line.game.terms.button.cancel");
		disagreeButtonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "Term Disagree");
				if (!clickButtonDone) {
					clickButtonDone = true;

					Bundle bundle = new Bundle();
					// Disagree returns false here with the same bundle shape and result code as
					// agree.
					bundle.putBoolean("termAgreement", false);
					bundle.putBoolean("isline", isLineClick);
					Intent mIntent = new Intent();
					mIntent.putExtras(bundle);
					setResult(RESULT_OK, mIntent);
					LineGameTermsActivity.this.finish();
				} else {
					Log.d(TAG, "already clicked.");
				}
			}
		});

		// Locale 復元。
		config.locale = savedLocale;
		res.updateConfiguration(config, getResources().getDisplayMetrics());

		Log.d(TAG, "[onCreate] end");
	}

	/**
	 * CustomWebClient
	 *
	 */
	private class CustomWebClient extends WebViewClient {
		/** ProgressBar */
		private ProgressBar progressHorizontal = null;

		/**
		 * Constructor
		 * @param progressHorizontal
		 */
		public CustomWebClient(final ProgressBar progressHorizontal) {
			this.progressHorizontal = progressHorizontal;
		}

		/**
		 * onPageFinished
		 * @param view
		 * @param url
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG, "onPageFinished. url:" + url);
			// The bar is hidden when a page finishes and shown again in onPageStarted; a null bar
			// only leads to a log line.
			if (this.progressHorizontal != null) {
				this.progressHorizontal.setVisibility(View.INVISIBLE);
			} else {
				Log.d(TAG, "onPageFinished is skipped. progressHorizontal:" + progressHorizontal + ".");
			}
		}

		/**
		 * onPageStarted
		 * @param view
		 * @param url
		 * @param favicon
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "onPageStarted. url:" + url);
			// Each new page load, including links followed inside the WebView, shows the bar
			// again.
			if (this.progressHorizontal != null) {
				this.progressHorizontal.setVisibility(View.VISIBLE);
			} else {
				Log.d(TAG, "onPageStarted is skipped. progressHorizontal:" + progressHorizontal + ".");
			}
		}

		/**
		 * onReceivedError
		 * @param view
		 * @param errorCode
		 * @param description
		 * @param failingUrl
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Load errors are only logged; no result is set and the screen stays open.
			Log.d(TAG, "onReceivedError. errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);
		}

		/**
		 * shouldOverrideUrlLoading
		 * @param view
		 * @param url
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading. url:" + url);
			// The default returns false, so the WebView loads clicked links itself instead of
			// handing them to another app.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * CustomWebChromeClient
	 *
	 */
	private class CustomWebChromeClient extends WebChromeClient {
		/** TopBarView */
		private TextView topBarView = null;
		/** ProgressBar */
		private ProgressBar progressHorizontal = null;

		/**
		 * Constructor
		 * @param topBarView
		 * @param progressHorizontal
		 */
		public CustomWebChromeClient(final TextView topBarView, final ProgressBar progressHorizontal) {
			this.topBarView = topBarView;
			this.progressHorizontal = progressHorizontal;
		}

		/**
		 * onProgressChanged
		 * @param view
		 * @param newProgress
		 */
		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.i(TAG, "[onProgressChanged] newProgress:" + newProgress);
			if (this.progressHorizontal != null) {
				// WebView reports 0 to 100 and the value is passed as is, so it fills the bar
				// fully only if its max is 100; for example, 40 fills two fifths of such a bar.
				this.progressHorizontal.setProgress(newProgress);
			} else {
				Log.d(TAG, "onProgressChanged is skipped. progressHorizontal:" + progressHorizontal + ".");
			}
		}

		/**
		 * onReceivedTitle
		 * @param view
		 * @param title
		 */
		@Override
		public void onReceivedTitle(final WebView view, final String title) {
			super.onReceivedTitle(view, title);
			Log.i(TAG, "[onReceivedTitle] title:" + title);
			if (this.topBarView != null) {
				// The page's HTML title replaces the top bar text, so the header follows whichever
				// page is shown.
				this.topBarView.setText(title);
			} else {
				Log.d(TAG, "onReceivedTitle is skipped. topBarView:" + topBarView + ".");
			}
		}
	}
}
