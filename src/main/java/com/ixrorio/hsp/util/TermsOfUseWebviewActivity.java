/*
 * Shows a terms-of-use page in a WebView and reports the user's agreement back to a static
 * callback. When a page titled "Login Result" finishes loading from the same origin as the
 * starting URL, the WebView client injects a javascript: URL. That script calls the bridge object
 * with a fresh random token prefixed to the text of the page's "result" element. The bridge
 * accepts only a call that carries that token, clears the token so it works once, parses the JSON,
 * saves the ad push choices and finishes the activity. The outcome is kept in static fields and
 * handed to the callback from onDestroy, so setCallback must be called before the activity starts.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TermsOfUseWebviewActivity extends Activity {
	/**
	 * Intent extra keys read in onCreate: the page to load, and whether the in-page back button
	 * may be shown.
	 */
	public static final String INTENT_KEY_URL = "url";
	public static final String INTENT_KEY_USING_BACK_BUTTON = "usingBackButton";

	private static final String JSON_KEY_ERROR_TYPE_PARAM = "errorType";
	private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";
	private static final String JS_METHOD_NAME = "getOAuthResult";
	private static final String JS_PARAM = "document.getElementById('result').innerHTML";
	private static final String RESULT_PAGE_TITLE = "Login Result";
	private static final String TAG = TermsOfUseWebviewActivity.class.getSimpleName();

    /**
     * Static, so these outlive the activity instance; onCreate resets the result fields, and
     * enableCallback clears the callback after one use.
     */
    private static HSPUtil.HSPTermsOfUseWebviewCB mCallback = null;
    private static boolean mAgreeResult = false;
    private static JSONObject mResultJson = null;

	private Button mBackButton = null;
	private RelativeLayout mCloseButton;
	private WebView mWebView = null;
	private boolean mUsingBackButton;
	private TextView mTitleView = null;
	/**
	 * Origin of the starting URL; only result pages from this origin get the bridge script, and a
	 * null value disables the bridge entirely.
	 */
	private String mAllowedOrigin;
	/**
	 * Volatile because onPageFinished writes it on the UI thread while the JavaScript bridge
	 * method reads and clears it on the WebView's bridge thread.
	 */
	private volatile String mBridgeToken;

	public static void setCallback(HSPUtil.HSPTermsOfUseWebviewCB callback) {
		mCallback = callback;
	}

	/**
	 * Fires at most once per setCallback, because the callback is nulled after use. If the page
	 * never delivered a valid result, the callback receives false and null.
	 */
	private static void enableCallback() {
		if (mCallback != null) {
			mCallback.onCheckResult(mAgreeResult, mResultJson);
			mCallback = null;
		}
	}

	/**
	 * Builds "javascript:window.<interface>.<method>(<param>);". For example, ("A", "b", "x")
	 * gives "javascript:window.A.b(x);"; the param is inserted verbatim as a JavaScript
	 * expression.
	 */
	private static String getJavaScriptURL(String JS_interface_name, String JS_method_name, String JS_param) {
		final String JS_INFR_BEGIN = "javascript:window.";
		final String JS_INFR_END = ")";
		String strInfr = JS_INFR_BEGIN;
		strInfr += JS_interface_name;
		strInfr += ".";
		strInfr += JS_method_name;
		strInfr += "(";
		strInfr += JS_param;
		strInfr += JS_INFR_END;
		strInfr += ";";
		return strInfr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// Clears any result left in the static fields by an earlier run, so a new session starts
		// as not agreed.
		mAgreeResult = false;
		mResultJson = null;

		View layout = ResourceUtil.getLayout(this, "hsp_webview_terms_of_use");
		setContentView(layout);

		Intent intent = new Intent(getIntent());
		String url = intent.getStringExtra(INTENT_KEY_URL);
		// Defaults to true when the extra is absent.
		mUsingBackButton = intent.getBooleanExtra(INTENT_KEY_USING_BACK_BUTTON, true);

		Log.v(TAG, "url: " + url);
		Log.v(TAG, "usingBackButton: " + mUsingBackButton);
		mAllowedOrigin = HSPUserCertificationWebviewActivity.getOrigin(url);

		String color = HSPConfiguration.getInstance(ResourceUtil.getContext()).getTopbarColor();
		if(color != null) {
			Log.v(TAG, "titleLayout.setBackgroundColor( " + color + " )");
			// Prepends '#' so a configured value like "FF0000" becomes "#FF0000" for
			// Color.parseColor. An unparsable value is only logged, and the layout's default
			// background stays.
			if (!color.startsWith("#")) {
				color = "#" + color;
			}
			View titleLayout = layout.findViewWithTag("title_layout");
			try {
				int colorValue = Color.parseColor(color);
				titleLayout.setBackgroundColor(colorValue);
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "Exception from Color.parseColor( " + color + " ) : " + e.getMessage());
			}
		} 
		
		mTitleView = (TextView) layout.findViewWithTag("title_view");
			mBackButton = (Button) layout.findViewWithTag("back_button");
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mCloseButton = (RelativeLayout) layout.findViewWithTag("close_button");
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView = (WebView) layout.findViewWithTag("webview");
		Log.d(TAG, mWebView.getContext().getClass().getSimpleName());
		// Clients and JavaScript are installed before the first load, so the first page already
		// reaches onPageFinished.
		setUpWebView(mWebView);
		mWebView.loadUrl(url);

        /*************************************
         * HIGH : debugMode on
         * MIDDLE : debugMode on
         * LOW : debugMode off
         * NONE : debugMode off
         *************************************/
        boolean debugMode = false;
        // An unrecognised or null level leaves debugMode false, the same as LOW and NONE.
        String debugLevel = HSPConfiguration.getInstance(ResourceUtil.getActivity()).getDebugLevel();
        if ("HIGH".equalsIgnoreCase(debugLevel)) {
            debugMode = true;
        } else if ("MIDDLE".equalsIgnoreCase(debugLevel)) {
            debugMode = true;
        } else if ("LOW".equalsIgnoreCase(debugLevel)) {
            debugMode = false;
        } else if ("NONE".equalsIgnoreCase(debugLevel)) {
            debugMode = false;
        }
        // setWebContentsDebuggingEnabled needs API 19. It is a static switch that applies to every
        // WebView in the process, not just this one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        	Log.d(TAG,"enable debugMode: " + debugMode);
            if(debugMode)
                mWebView.setWebContentsDebuggingEnabled(true);
        }

		// The name must match JS_INTERFACE_NAME, which onPageFinished uses when building the
		// injected call.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE_NAME);
	}

	protected void setUpWebView(WebView webView) {
		Log.v(TAG, "setUpWebView()");
		webView.setWebViewClient(new BrowserWebViewClient());
		webView.setWebChromeClient(new BrowserWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Runs after every page load. The button shows only when the extra allowed it and the WebView
	 * has history.
	 */
	protected void updateBackButton() {
		Log.v(TAG, "updateBackButton()");
		if (mUsingBackButton && mWebView.canGoBack()) {
			mBackButton.setVisibility(View.VISIBLE);
		} else {
			mBackButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		Log.v(TAG, "onBackPressed()");
		// Steps back through WebView history first; the activity closes only from the first page.
		if (mWebView.canGoBack()) {
			mWebView.stopLoading();
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        enableCallback();
		super.onDestroy();
    }

	public class JavaScriptInterface {
		@JavascriptInterface
		public void getOAuthResult(String JsonString) {
			Log.d(TAG, "getOAuthToken : " + JsonString);
			final String token = mBridgeToken;
			if (token == null || JsonString == null || !JsonString.startsWith(token)) {
				Log.w(TAG, "getOAuthResult: unexpected caller");
				return;
			}
			// Cleared before parsing, so the token is single-use even when the JSON turns out to
			// be invalid.
			mBridgeToken = null;
			try {
				mResultJson = new JSONObject(JsonString.substring(token.length()));

				// 값이 없는 경우에는 SUCCESS로 변경
				if (!mResultJson.has(JSON_KEY_ERROR_TYPE_PARAM)){
					mResultJson.put(JSON_KEY_ERROR_TYPE_PARAM, "SUCCESS");
				}

				// 값이 SUCCESS인 경우는 잘 진행 된 케이스
				if (mResultJson.getString(JSON_KEY_ERROR_TYPE_PARAM).equalsIgnoreCase("SUCCESS")) {
					mAgreeResult = true;

                    try {
                        boolean adPush = false;
                        boolean adNightPush = false;
                        // Reads real booleans first and falls back to the strings "true"/"false",
                        // where any other string means false. If a key is missing, the
                        // JSONException from getString reaches the outer catch, which skips the
                        // saved preferences and the toast while mAgreeResult stays true.
                        try {
                            adPush = mResultJson.getBoolean("adPushAgree");
                            adNightPush = mResultJson.getBoolean("adNightPushAgree");
                        } catch (org.json.JSONException e) {
                            // 문자열 타입으로 전달된 경우
                            String strAllow = mResultJson.getString("adPushAgree");
                            if(strAllow.equalsIgnoreCase("true")) adPush = true;
                            strAllow = mResultJson.getString("adNightPushAgree");
                            if(strAllow.equalsIgnoreCase("true")) adNightPush = true;
                        }

                        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPush);
                        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adNightPush);
                        String msg = TermsOfUseView.getLastAlertMsg(adPush, adNightPush);
                        HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), msg, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        Log.w(TAG, "Failed to get push settings : " + e.getMessage());
                    }
				}
			} catch (JSONException je) {
				Log.w(TAG, "Exception : " + je.getMessage());
			}

			// Once the token matched, the activity closes whether or not the JSON parsed.
			finish();
		}
	}

	protected class BrowserWebChromeClient
			extends
			WebChromeClient {
		private final String TAG = BrowserWebChromeClient.class.getSimpleName();

		public BrowserWebChromeClient() {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.d(TAG, "onReceivedTitle(" + title + ")");
			super.onReceivedTitle(view, title);
			// The header shows each page's own title.
			mTitleView.setText(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d(TAG, "onProgressChanged(" + newProgress + ")");

		}
	}

	protected class BrowserWebViewClient
			extends
			WebViewClient {
		private final String TAG = BrowserWebViewClient.class.getSimpleName();

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading(" + url + ")");
			UriData uri = UriData.createUriData(url);
			if (uri.getScheme().equalsIgnoreCase("HSP") && uri.getAction().equalsIgnoreCase("closeView")) {
				Log.d(TAG,
						"hsp://closeView is called. try ot close this activity.");
				finish();
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted(" + url + ")");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished(" + url + ")");

			// Refreshed after every load, since history changes with each navigation.
			updateBackButton();
			super.onPageFinished(view, url);

			String title = view.getTitle();
			// The title must equal "Login Result" exactly, and the page origin must match the
			// starting origin, before the bridge is invoked.
			if (RESULT_PAGE_TITLE.equals(title) && mAllowedOrigin != null && mAllowedOrigin.equals(HSPUserCertificationWebviewActivity.getOrigin(url))) {
				// A new UUID on every qualifying load replaces any earlier pending token, so only
				// the latest injection can succeed.
				final String token = UUID.randomUUID().toString();
				mBridgeToken = token;
				// Produces, e.g.,
				// "javascript:window.GetJavaScriptInterface.getOAuthResult('<uuid>' +
				// document.getElementById('result').innerHTML);", so the string concatenation in
				// JavaScript puts the token first.
				String JS_url = getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME, "'" + token + "' + " + JS_PARAM);
				if (!JS_url.isEmpty()) {
					view.loadUrl(JS_url);
				}
			}

		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Log.d(TAG, "onReceivedError(" + error + ")");
			super.onReceivedError(view, request, error);
		}
	}
}
