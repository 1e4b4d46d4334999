/*
 * Hosts a WebView inside a content container, configures it from the container's UI URI, and
 * decides where each navigation goes. The constructor reads the _usewebclient and _title
 * parameters and builds the WebView, and onResume loads the weburl parameter once per creation.
 * When the page navigates, handleWebClient offers the URL to HSPWebClient first. Otherwise the
 * overridable shouldOverrideUrlLoading runs, which launches mail, phone, map, intent and market
 * URLs outside the app or loads the URL in place. Two static nested client classes forward every
 * WebView callback to protected hooks that subclasses override. Pending file-chooser callbacks are
 * kept in fields between starting the chooser and onActivityResult.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract base for web-based screens: subclasses change behaviour by overriding the protected
 * hooks and getWebUrl, while the WebView, its settings and URL routing are fixed here.
 */
public abstract class WebViewBaseContainer extends ContentViewContainer {

    /**
     * The intent URL prefix and the "#Intent;" marker below bound the custom URL that
     * handleCustomScheme cuts out of an intent: URL.
     */
    public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
    public static final String INTENT_PROTOCOL_START = "intent:";
    public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
    public static final String INTENT_PROTOCOL_END = ";end;";
    private static final String MARKET_SCHEME = "market";
    private static final String TAG = "WebViewBaseContainer";
    /**
     * Joins a parsed scheme and action into the key that HSPWebClient.isSupportedURI checks.
     */
    private static final String SCHEME_DELEMETER = "://";

    /**
     * Gates the initial load so that weburl is loaded only on the first onResume after onCreate,
     * not on every return to the screen.
     */
    private boolean misFirstLoad = true;

    protected final WebView mWebView;
    protected final WebSettings mWebSettings;

    // UseWebClient : true (default)
    // UseWebClient : false 이면 HSPWebClient 처리하지 않음. 단순 webview 로 사용함
    protected final boolean mUseWebClient;
    /**
     * True whenever the _title parameter is present, even if empty; onReceivedTitle then leaves
     * that title in place instead of using the page title.
     */
    protected final boolean mUseUserTitle;

    protected WebViewBaseContainer(HSPUiUri uri) {
        super(uri);

        // Any value other than "false" in any case enables the web client, including a missing
        // parameter, because equalsIgnoreCase(null) returns false; for example "FALSE" disables it
        // and an absent parameter enables it.
        mUseWebClient = !"false".equalsIgnoreCase(uri.getParameter("_usewebclient"));
        mUseUserTitle = uri.containsParameter("_title");
        if (mUseUserTitle) {
            String title = uri.getParameter("_title");
            setTitle(title);
        }

        // The WebView is built with the Activity from ResourceUtil, while the wrapping FrameLayout
        // below uses the plain Context.
        mWebView = new WebView(ResourceUtil.getActivity());
        Log.d(TAG, "activity: " + ResourceUtil.getActivity());
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        mWebSettings.setSavePassword(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);

        mWebViewClient = new WebViewClientImpl(this);
        mWebChromeClient = new WebChromeClientImpl(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // setLayerType exists only from API 11, so the switch to software rendering when the
        // configuration turns off hardware acceleration is guarded by version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!HSPConfiguration.getInstance(ResourceUtil.getContext()).isWebviewHardwareAccelerate()) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        mWebView.setVerticalScrollbarOverlay(true);

		// Mixed-content modes exist only from API 21; compatibility mode lets a secure page load
		// some insecure subresources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

        // HIGH and MIDDLE turn debugging on, while LOW, NONE and any other value, including null,
        // leave it off.
        boolean debugMode = false;
        String hspDebugLevel = HSPConfiguration.getInstance(ResourceUtil.getActivity()).getDebugLevel();
        if ("HIGH".equalsIgnoreCase(hspDebugLevel)) {
            debugMode = true;
        } else if ("MIDDLE".equalsIgnoreCase(hspDebugLevel)) {
            debugMode = true;
        } else if ("LOW".equalsIgnoreCase(hspDebugLevel)) {
            debugMode = false;
        } else if ("NONE".equalsIgnoreCase(hspDebugLevel)) {
            debugMode = false;
        }
        // setWebContentsDebuggingEnabled exists from API 19 and is static, so it affects every
        // WebView in the process; this code only ever switches it on.
        if (Build.VERSION.SDK_INT >= 19) {
            Log.d(TAG, "enable debugMode: " + debugMode);
            if(debugMode) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // A FrameLayout wraps the WebView so the container's view gets the common background
        // colour behind the page.
        ViewGroup mainView = new FrameLayout(ResourceUtil.getContext());
        mainView.setBackgroundColor(ResourceUtil.getColor("hsp.common.background"));
        mainView.addView(mWebView);

        mWebView.requestFocus();

        setView(mainView);
    }

    @Override
    protected void onCreate() {
        // Resetting the flag makes the next onResume load the start URL again.
        misFirstLoad = true;
    }

    @Override
    protected void onResume() {

        // Later resumes skip this block, so the WebView keeps whatever page the user had reached.
        if (misFirstLoad) {
            String webUrl = getWebUrl();
            Log.d(TAG, "Web URL: " + webUrl);

            if (webUrl != null) {
                // A start URL with a custom scheme is handed to another app and the container
                // closes; for example a weburl of "tel:123" opens the dialer and closes this view,
                // while an intent: URL without "#Intent;" returns false and is loaded in the
                // WebView.
                if (handleCustomScheme(webUrl)) {
                    // Handled by a custom scheme, so this view is closed.
                    closeView();
                } else {
                    mWebView.loadUrl(webUrl);
                }
            }

            misFirstLoad = false;
        }
    }

    @Override
    protected void onPause() {
        // Stores the page shown at pause back into weburl, so a later getWebUrl call returns it
        // instead of the original start URL; getUrl can be null if nothing was loaded.
        getUiUri().setParameter("weburl", mWebView.getUrl());
    }

    @Override
    protected void onBackButtonPressed() {
        Log.d(TAG, "onBackButtonPressed");

        // Back first walks the WebView's own history and only closes the container through the
        // superclass once there is nothing left to go back to.
        if (mWebView.canGoBack()) {
            // Stopping the current load first keeps a page that is still loading from continuing
            // after going back.
            mWebView.stopLoading();
            mWebView.goBack();
        }
        else {
            super.onBackButtonPressed();
        }
    }

    @Override
    protected void onTopBarPressed() {
        // pageUp(true) jumps straight to the top of the page rather than scrolling one screen.
        mWebView.pageUp(true);
    }

    /**
     * Default source of the start URL; subclasses may override to compute it instead of reading
     * the parameter.
     */
    protected String getWebUrl() {
        return getUiUri().getParameter("weburl");
    }

    /**
     * Set when a URL beginning with "kakaolink" is opened directly; the next URL beginning with
     * "market" is then swallowed once and the flag cleared. The intent: branch does not set it.
     */
    private boolean mIsOpenKakaoLink = false;

    /**
     * Returns true when the URL was consumed by launching an activity, or was deliberately
     * ignored, and false when the caller should load it in the WebView; URLs matching none of the
     * prefixes below return false.
     */
    private boolean handleCustomScheme(String url) {
        boolean handled = false;
        // The set is rebuilt on every call and holds lower-case names, matching the toLowerCase
        // comparison further down.
        Set<String> ignoreMarketPackages = new HashSet<String>();
        ignoreMarketPackages.add("com.nhn.hangameotp".toLowerCase());

        Log.d(TAG, "handleCustomScheme : " + url);
        
        // Mail, phone and the "geo:0,0?q=" map form go to the system's default viewer for that
        // URI.
        if (url.startsWith("mailto:") ||
            url.startsWith("tel:") ||
            url.startsWith("geo:0,0?q=")) {
            Uri uri = Uri.parse(url);
            AppUtil.launchDefaultViewer(uri);
            handled=true;
            return handled;
        } else if (url.startsWith(INTENT_PROTOCOL_START)) {
            final int customUrlStartIndex = INTENT_PROTOCOL_START.length();
            final int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
            // Without the "#Intent;" marker the URL is not treated as an intent and the WebView
            // loads it as written.
            if (customUrlEndIndex < 0) {
                handled=false;
                return handled;
            } else {
                String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
                Log.d(TAG, "customUrl :: " + customUrl);
                if (customUrl.contains("kakaolink")) {
                    openKakaolink(customUrl);
                } else {
                    try {
                        // URI_INTENT_SCHEME parsing rebuilds the action, package and extras from
                        // the fragment. Clearing the component and selector leaves an intent that
                        // resolves by action, data, category and package instead of by an explicit
                        // class named in the URL.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        // setSelector exists only from API 15.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from any Context, not
                        // only from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String packageName = intent.getPackage();
                        if (packageName != null) {
                            Intent existPackage = ResourceUtil.getContext().getPackageManager().getLaunchIntentForPackage(packageName);

                            if (existPackage != null) {
                                ResourceUtil.getContext().startActivity(intent);
                            } else {
                                if (ignoreMarketPackages.contains(packageName.toLowerCase())) {
                                    Log.d(TAG, "The package " + packageName + " is not installed in this device. Check Ixrorio OTP for the authorization.");
                                } else {
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    marketIntent.setData(Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName));
                                    Log.d(TAG, packageName);
                                    ResourceUtil.getContext().startActivity(marketIntent);
                                }
                            }
                        } else {
                            // Without a package, resolution is left to the system; if no activity
                            // matches, the exception is caught below.
                            ResourceUtil.getContext().startActivity(intent);
                        }
                        handled=true;
                        return handled;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w(TAG, "Exception from launch credit card application : " + e.getMessage());
                    }
                }
                handled = true;
            }
        } else if (url.startsWith("kakaolink")) {
            mIsOpenKakaoLink = true;
            openKakaolink(url);
            handled = true;
        } else if (url.startsWith("market")) {
            if (mIsOpenKakaoLink) {
                mIsOpenKakaoLink = false;
                handled = true;
            } else {
                Uri uri = Uri.parse(url);
                AppUtil.launchDefaultViewer(uri);
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Opens the URL with ACTION_VIEW. If no activity can handle it, opens the store page for a
     * fixed package instead.
     */
    private void openKakaolink(String customUrl) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ResourceUtil.getContext().startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Log.d(TAG, "ActivityNotFoundException :: " + e.getMessage());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(intent);

        }
    }

    /**
     * The two request codes tell onActivityResult which pending callback style, single Uri or Uri
     * array, started the chooser.
     */
    private final static int FILECHOOSER_REQ_CODE = 1;
    private final static int SHOW_FILECHOOSER_REQ_CODE = 2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " : " + resultCode);
        // Each pending callback receives exactly one value and is then cleared. A null value, from
        // a cancelled pick or missing data, tells the WebView that no file was chosen.
        if(requestCode ==  FILECHOOSER_REQ_CODE) {
            if (null == mUploadMessage) return;
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        if (requestCode == SHOW_FILECHOOSER_REQ_CODE) {
            if (null == mUploadMessage_list) return;
            Uri[] result = data == null || resultCode != Activity.RESULT_OK || data.getDataString() == null ? null
                    : new Uri[]{Uri.parse(data.getDataString())};

            mUploadMessage_list.onReceiveValue(result);
            mUploadMessage_list = null;
        }
    }

    /**
     * Non-null only from the moment a chooser is started until its result is delivered; starting a
     * second chooser of the same style replaces the earlier callback.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    private ValueCallback<Uri[]> mUploadMessage_list = null;
    /**
     * Used by the three openFileChooser overloads of WebChromeClientImpl; the chooser always
     * offers every MIME type, whatever the page asked for.
     */
    protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.d(TAG, "openFileChooser");
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQ_CODE);
    }

    /**
     * Returning true tells the WebView that this container will call the callback itself, which
     * onActivityResult does; the page's FileChooserParams are not used.
     */
    protected boolean onShowFileChooser(ValueCallback<Uri[]> valueCallback) {
        Log.d(TAG, "openFileChooser");
        mUploadMessage_list = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), SHOW_FILECHOOSER_REQ_CODE);

        return true;
    }

    // -----------------------------------------------------
    // WebViewClient

    private final WebViewClientImpl mWebViewClient;
    /**
     * Static nested class that holds an explicit reference to the container and forwards each
     * WebViewClient callback to the container's protected hook of the same name.
     */
    private static class WebViewClientImpl extends WebViewClient {

        private final WebViewBaseContainer mInstance;
        private WebViewClientImpl(WebViewBaseContainer instance) {
            mInstance = instance;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            mInstance.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            mInstance.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            mInstance.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mInstance.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mInstance.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mInstance.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            mInstance.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            mInstance.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            mInstance.onUnhandledKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return mInstance.shouldOverrideKeyEvent(view, event);
        }

        /**
         * handleWebClient gets the first chance at every navigation; only URLs it does not claim
         * reach the overridable shouldOverrideUrlLoading.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "url :: "+url);
            boolean isWebClient = mInstance.handleWebClient(view, url);
            return isWebClient ? true : mInstance.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * This hook and the ones below up to shouldOverrideKeyEvent are empty defaults for subclasses
     * to override.
     */
    protected void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }

    protected void onFormResubmission(WebView view, Message dontResend, Message resend) {

    }

    protected void onLoadResource(WebView view, String url) {

    }

    protected void onPageFinished(WebView view, String url) {

    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    protected void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

    }

    protected void onScaleChanged(WebView view, float oldScale, float newScale) {

    }

    protected void onUnhandledKeyEvent(WebView view, KeyEvent event) {

    }

    protected boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // False leaves every key event to the WebView.
        return false;
    }

    private boolean handleWebClient(WebView view, String url) {
		boolean urlHandled = false;

		Log.d(TAG, "handleWebClient: " + url);

		if (this.mUseWebClient) {
            final UriData webUri = UriData.createUriData(url);
            // An unparseable URL is only logged and returns false, so it still goes through
            // custom-scheme handling and normal loading.
            if (webUri == null) {
                Log.e(TAG, "Illegal URL: " + url);
            } else {
                final String webClientUrl = webUri.getScheme() + SCHEME_DELEMETER + webUri.getAction();
                if (HSPWebClient.isSupportedURI(webClientUrl)) {
                    // The result callback switches to the UI thread before touching the WebView.
                    // When javascript is null, nothing is loaded and handleWebClientHandlerResult
                    // is not called.
                    HSPWebClient.process(url, new HSPWebClient.HSPWebClientCB() {
                        @Override
                        public void onResult(final String javascript, final HSPResult hspResult) {
                            if (javascript != null) {
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.v(TAG, "call javascript: " + javascript);

                                        view.loadUrl(javascript);
                                        handleWebClientHandlerResult(webUri, hspResult);
                                    }
                                });
                            }
                        }
                    });
                    // The URL counts as handled as soon as it is passed to process, whatever
                    // result arrives later.
                    urlHandled = true;
                }
            }
        }
		return urlHandled;
    }

    /**
     * Default routing: custom schemes go to handleCustomScheme, and anything else is loaded in
     * this same WebView. It always returns true, so the WebView never navigates on its own; a null
     * view or URL loads nothing.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (view != null && url != null) {
			//check custom scheme
			if (!handleCustomScheme(url)) {
				view.loadUrl(url);
			}
		}
        return true;
    }

    /**
     * Hook called on the UI thread right after the returned JavaScript has been passed to loadUrl,
     * with the parsed URI of the request.
     */
    protected void handleWebClientHandlerResult(UriData uri, HSPResult hspResult) {

	}

    // -----------------------------------------------------
    // WebChromeClient

    private final WebChromeClientImpl mWebChromeClient;

    /**
     * Forwards every WebChromeClient callback to the container's protected hook, the same way
     * WebViewClientImpl does.
     */
    private static class WebChromeClientImpl extends WebChromeClient {

        private final WebViewBaseContainer mInstance;

        private WebChromeClientImpl(WebViewBaseContainer instance) {
            mInstance = instance;
        }

        @Override
        public void onCloseWindow(WebView window) {
            mInstance.onCloseWindow(window);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            mInstance.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return mInstance.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            mInstance.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            mInstance.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            mInstance.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            mInstance.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mInstance.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mInstance.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mInstance.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mInstance.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            return mInstance.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mInstance.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            mInstance.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mInstance.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mInstance.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            mInstance.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public void onRequestFocus(WebView view) {
            mInstance.onRequestFocus(view);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mInstance.onShowCustomView(view, callback);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mInstance.openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mInstance.openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mInstance.openFileChooser(uploadMsg);
        }

        /**
         * Callback used from API 21; the picked file comes back as a Uri array through
         * onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return mInstance.onShowFileChooser(filePathCallback);
        }
    }

    /**
     * These final accessors return the base WebChromeClient defaults, because WebChromeClientImpl
     * does not override them.
     */
    protected final Bitmap getDefaultVideoPoster() {
        return mWebChromeClient.getDefaultVideoPoster();
    }
    protected final View getVideoLoadingProgressView() {
        return mWebChromeClient.getVideoLoadingProgressView();
    }
    protected final void getVisitedHistory(ValueCallback<String[]> callback) {
        mWebChromeClient.getVisitedHistory(callback);
    }
    protected void onCloseWindow(WebView window) {

    }
    protected void onConsoleMessage(String message, int lineNumber, String sourceID) {

    }
    protected boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // False declines every request to open a new window.
        return false;
    }
    protected void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

    }
    protected void onGeolocationPermissionsHidePrompt() {

    }
    protected void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

    }
    protected void onHideCustomView() {

    }
    /**
     * Returning false from this and the other JavaScript dialog hooks lets the WebView show its
     * default dialog.
     */
    protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
    protected boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }
    protected boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }
    protected boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
    protected boolean onJsTimeout() {
        return false;
    }
    protected void onProgressChanged(WebView view, int newProgress) {

    }
    protected void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

    }
    protected void onReceivedIcon(WebView view, Bitmap icon) {

    }
    /**
     * The page title replaces the container title unless _title was given when the container was
     * built.
     */
    protected void onReceivedTitle(WebView view, String title) {
        Log.d(TAG, "onReceivedTitle: " + title);
        if (!this.mUseUserTitle) {
            setTitle(title);
        }
    }
    protected void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {

    }
    protected void onRequestFocus(WebView view) {

    }
    protected void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    /**
     * Removes all cookies.
     */
    protected final void removeAllCookies() {
        // CookieSyncManager must be created before it is used; removeAllCookie then clears every
        // cookie held by the process-wide CookieManager, which all WebViews in the app share.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ResourceUtil.getContext());
        cookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
