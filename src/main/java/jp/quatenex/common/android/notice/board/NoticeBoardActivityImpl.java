/*
 * Hosts a notice board web page inside a WebView on behalf of an Activity that delegates its
 * lifecycle calls here. The static starters put the open type, category and document, content or
 * timestamp extras on an Intent. `onCreate` reads them back, builds the header, WebView and error
 * overlay, then loads an `ApiHelper` base URL plus a hand-built query string. Link routing, page
 * errors and file-chooser results reach this class through the `webView*` methods and
 * `onActivityResult`, so the host must forward them. `setWebViewClient` has to run before
 * `onCreate`, because the client is applied when the WebView is created.
 */
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.model.LanSchmePair;
import jp.quatenex.common.android.notice.notification.view.WebViewErrorView;
import jp.quatenex.common.android.notice.res.NoticeImages;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.LanLinkUtil;
import jp.quatenex.common.android.notice.util.NoticeCookieManager;
import jp.quatenex.common.android.notice.util.UiUtils;
import jp.quatenex.common.android.notice.util.VersionUtil;

public class NoticeBoardActivityImpl {
	/**
	 * Extra keys shared by the static starters and `onCreate`, which reads each of them back from
	 * the launching Intent.
	 */
	public static final String EXTRA_OPEN_TYPE = "openType";
	public static final String EXTRA_CATEGORY = "category";
	public static final String EXTRA_TIMESTAMP = "timestamp";
	public static final String EXTRA_DOCUMENT_ID = "documentId";

	public static final String EXTRA_CONTENT_ID = "contentId";

	/**
	 * When the Intent has no open type, `onCreate` treats the request as `OPEN_TYPE_BOARD`.
	 */
	public static final int OPEN_TYPE_BOARD = 0;
	public static final int OPEN_TYPE_CONTENT = 1;

	private LogObject log = new LogObject("LAN-Board");
	
	/**
	 * Upload callback held between `openFileChooser` and `onActivityResult`, which delivers a
	 * value to it once and then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_REQUEST_CODE = 1;

	/**
	 * The Intent targets `BoardConfig`'s activity class, built with `LineNoticeConfig`'s context.
	 * The caller's context is used only to start it, and `FLAG_ACTIVITY_NEW_TASK` allows starting
	 * from a non-Activity context.
	 */
	public static void startActivityWithBoard(Context context, String category, long timestamp) {
		Intent intent = new Intent(LineNoticeConfig.getContext(), BoardConfig.getBoardActivity());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_OPEN_TYPE, OPEN_TYPE_BOARD);
		intent.putExtra(EXTRA_CATEGORY, category);
		intent.putExtra(EXTRA_TIMESTAMP, timestamp);
		context.startActivity(intent);
	}

	public static void startActivityWithContent(Context context, String category, String documentId) {
		Intent intent = new Intent(LineNoticeConfig.getContext(), BoardConfig.getBoardActivity());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_OPEN_TYPE, OPEN_TYPE_CONTENT);
		intent.putExtra(EXTRA_CATEGORY, category);
		intent.putExtra(EXTRA_DOCUMENT_ID, documentId);
		context.startActivity(intent);
	}

	/**
	 * The document id goes under `EXTRA_CONTENT_ID`, not `EXTRA_DOCUMENT_ID`. That non-empty
	 * content id makes `onCreate` choose the expand query with `contentId` and `timestamp`, unless
	 * the category is "help".
	 */
	public static void startActivityWithContentExpand(Context context, String category, String documentId, long timestamp) {
		Intent intent = new Intent(LineNoticeConfig.getContext(), BoardConfig.getBoardActivity());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_OPEN_TYPE, OPEN_TYPE_CONTENT);
		intent.putExtra(EXTRA_CATEGORY, category);
		intent.putExtra(EXTRA_CONTENT_ID, documentId);
		intent.putExtra(EXTRA_TIMESTAMP, timestamp);
		context.startActivity(intent);
	}

	protected BoardInfo boardInfo;

	protected Activity activity;
	
	public NoticeBoardActivityImpl(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Expects the launching Intent to carry extras. A `boardInfo` set here before `onCreate` stops
	 * `onCreate` from looking it up again.
	 */
	public BoardInfo initBoardInfo() {
		String category = this.activity.getIntent().getExtras().getString(EXTRA_CATEGORY);
		boardInfo = BoardManager.getBoardInfo(category);
		return boardInfo;
	}
	
	protected WebView webView;
	protected WebViewClient webViewClient;
	protected WebViewErrorView errorLayout;
	protected LinearLayout rootView;

	/**
	 * Stored only; `setWebview` hands it to the WebView when `initView` creates it, so a later
	 * call has no effect on the current view.
	 */
	public void setWebViewClient(WebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}
	
	/**
	 * Needs non-null extras and a non-null category, since `category.equals` is called. For
	 * example, board type, category "news" and no timestamp give `getBoardWebUrl("news")` followed
	 * by the common parameters, then `&size=<listSize>&newTerm=<newMarkTerm>`, then any config
	 * extras.
	 */
	public void onCreate(Bundle savedInstanceState) {
		setOrientation();
		int openType = this.activity.getIntent().getExtras().getInt(EXTRA_OPEN_TYPE, OPEN_TYPE_BOARD);
		String category = this.activity.getIntent().getExtras().getString(EXTRA_CATEGORY);
		String documentId = this.activity.getIntent().getExtras().getString(EXTRA_DOCUMENT_ID);
		long timestamp = this.activity.getIntent().getExtras().getLong(EXTRA_TIMESTAMP, 0);
		String contentId = this.activity.getIntent().getExtras().getString(EXTRA_CONTENT_ID);
		if(boardInfo == null) {
			boardInfo = BoardManager.getBoardInfo(category);
		}
		NoticeCookieManager.createCookieSyncManager(this.activity);
		// Must come before the URL is loaded, because it creates `webView`.
		initView();
		String url ="";
		// The category picks the base URL: "help" uses the board's `pcView`, "terms" uses the
		// document id, and any other value uses the category itself.
		if (category.equals("help")) {
			url = ApiHelper.getBoardWebHelpUrl(boardInfo.pcView);
		} else if (category.equals("terms")) {
			url = ApiHelper.getBoardWebTermsUrl(documentId);
		} else {
			url = ApiHelper.getBoardWebUrl(category);
		}
		StringBuilder queryStringBuilder = getCommonQueryString();
		if (openType == OPEN_TYPE_BOARD) {
			setBoardQueryString(queryStringBuilder, timestamp);
		} else {
			if (category.equals("help")) {
				setHelpContentQueryString(queryStringBuilder, documentId);
			} else {
				// Only `startActivityWithContentExpand` supplies a content id. The plain content
				// starter leaves it null, so the `documentId` form is used.
				if (contentId != null && contentId.length() > 0) {
					setBoardContentExpandQueryString(queryStringBuilder, contentId, timestamp);
				} else {
					setBoardContentQueryString(queryStringBuilder, documentId);
				}
			}
		}
		setExtraQueryString(queryStringBuilder);
		url += queryStringBuilder.toString();
		webView.loadUrl(url);
	}
	
	/**
	 * Restarts the cookie sync stopped in `onPause` and resumes the WebView's timers.
	 */
	public void onResume() {
		NoticeCookieManager.startCookieSync();
		webView.resumeTimers();
	}

	public void onPause() {
		NoticeCookieManager.stopCookieSync();
	}

	/**
	 * Clears the notice cookie every time the activity stops, not only when it is destroyed.
	 */
	public void onStop() {
		NoticeCookieManager.clearNoticeCookie();
	}
	
	public void onDestroy() {
		webView = null;
		rootView = null;
        log.debug("onDestroy");
	}
	
	/**
	 * Returns true when WebView history was consumed. The error overlay is hidden first so the
	 * previous page shows. A false return leaves the back press to the activity.
	 */
	public boolean onBackPressed() {
		if (webView.canGoBack()) {
			errorLayout.setVisibility(View.GONE);
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Shows JavaScript alerts on the parent of the hosted activity. With no usable parent it
	 * returns false, which lets WebView apply its default alert handling. OK confirms the
	 * `JsResult` and cancelling cancels it.
	 */
	public class AlertWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  {
			boolean showed = false;
			Activity parent = activity.getParent();
			if (parent != null && !parent.isFinishing() && !parent.isRestricted()){
				showed = true;
				try{
					new AlertDialog.Builder(parent)
			        .setMessage(message)
			        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface dialog, int which) {
			        		result.confirm();
			        	}
			        })
			        .setOnCancelListener(new DialogInterface.OnCancelListener() {
			        	public void onCancel(DialogInterface dialog) {
			        		result.cancel();
			        	}
			        })
			        .setCancelable(true).create().show();
				} catch(Exception e) {
				}
			}
			return showed;
		}
		
		/**
		 * Both shorter overloads forward to the three-argument form with null for the missing
		 * arguments.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, null, null);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooser(uploadMsg, acceptType, null);
		}
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			if (TextUtils.isEmpty(acceptType)) {
				intent.setType("*/*"); 
			} else {
				intent.setType(acceptType);
			}
			if (activity != null) {
				activity.startActivityForResult(Intent.createChooser(intent, null), FILECHOOSER_REQUEST_CODE);
			}
		}
		
	}

	/**
	 * Wired to the error overlay's reload button; it hides the overlay as the reload starts.
	 */
	private void onReload(){
		webView.reload();
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * `initView` builds the layout only while `rootView` is null. If a caller builds it first,
	 * `initView` adds neither header nor content, and `makeContentView` adds only the content
	 * frame.
	 */
	public LinearLayout makeRootView() {
		rootView = new LinearLayout(this.activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		return rootView;
	}

	public void makeContentView(){
		addContentview(rootView);
	}

	/**
	 * A `headerResId` of 0, or one that fails to resolve, falls back to the bundled top-bar image.
	 * The bar is 42.67 dp tall, with a bold white title centred inside it.
	 */
	public void addHeader(LinearLayout parentLayout) {
		String headerTitle = boardInfo.headerTitle;
		int headerResId = boardInfo.headerResId;
		Drawable bgDrawable = null;
		if(headerResId != 0) {
			try{
				bgDrawable = this.activity.getResources().getDrawable(headerResId);
			} catch (Resources.NotFoundException e) {
				bgDrawable = null;
			}
		}
		if (bgDrawable == null) {
			bgDrawable = NoticeImages.getDrawable(activity, "images/img_topbar_bg.9.png");
		}

		RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, UiUtils.dp2Px(activity, 42.67));
		RelativeLayout mHeaderView = new RelativeLayout(this.activity);
		mHeaderView.setBackgroundDrawable(bgDrawable);

		RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView headerTitleView = new TextView(this.activity);
		headerTitleView.setText(headerTitle);
		headerTitleView.setTextSize(18.67f);
		headerTitleView.setTextColor(Color.parseColor("#ffffff"));
		headerTitleView.setTypeface(null, Typeface.BOLD);
		headerTitleView.setShadowLayer(1, 0, 1, Color.parseColor("#181E2A"));

		mHeaderView.addView(headerTitleView, titleLayout);

		parentLayout.addView(mHeaderView, headerLayout);
	}

	public void webViewOnPageStarted(final WebView view, final String url, Bitmap favicon) {
        log.debug("onPageStarted : " + url);
	}

	public void webViewOnPageFinished(final WebView view, final String url) {
        log.debug("onPageFinished : " + url);
	}

	/**
	 * Returning true stops the WebView from loading the URL itself. Plain http goes to the
	 * external browser, and market links to the browser in the current task. For the lan scheme
	 * the host decides: browser, cookie-and-load in this same view, closing this activity, or
	 * handing the full scheme to the app. An unparsable lan link is only logged, and any other
	 * scheme goes to the app.
	 */
	public boolean webViewShouldOverrideUrlLoading(WebView view, String url) {
        log.debug("shouldOverrideUrlLoading : " + url);
        // Only https links are loaded inside the WebView; everything else is handed off.
        if (LanLinkUtil.isHttpsWebLink(Uri.parse(url)) == false) {
        	if (LanLinkUtil.isHttpWebLink(Uri.parse(url))) {
        		LanLinkUtil.sendToBrowser(view.getContext(), url);
        	} else if (LanLinkUtil.isMarketLink(Uri.parse(url))) {
        		LanLinkUtil.sendToBrowserInCurrentTask(view.getContext(), url);
        	} else if (LanLinkUtil.isLanLink(Uri.parse(url))) {
        		LanSchmePair lanPair = LanLinkUtil.getLanSchemePair(url);
				if (lanPair == null) {
					log.debug("LanSchmePair null url:" + url);
				} else {
					if (LanLinkUtil.isLanHostBrowser(lanPair.host)) {
						LanLinkUtil.sendToBrowser(view.getContext(), lanPair.query);
					} else if (LanLinkUtil.isLanHostLanUserInfo(lanPair.host)) {
						LanLinkUtil.setCookieNLoadUrl(view, lanPair.query);
                    } else if (LanLinkUtil.isLanHostClose(lanPair.host)) {
                        this.activity.finish();
                    } else {
                        LanLinkUtil.sendLinkToApp(lanPair.getFullScheme());
                    }

				}
			} else {
				LanLinkUtil.sendLinkToApp(url);
			}
        	return true;
        }
        
        return false;
	}
	
	/**
	 * Shows the overlay above the page; reload or a back navigation hides it again.
	 */
	public void webViewOnReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        log.debug("onReceivedError : " + errorCode + " " + description + " url:" + failingUrl);
		errorLayout.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Starts with "?", so the base URL from `ApiHelper` is expected to carry no query of its own.
	 * Both version values go through `VersionUtil` with 3 before being added. `isNewly` is
	 * appended only when true, never as "false".
	 */
	private StringBuilder getCommonQueryString(){
		StringBuilder sb = new StringBuilder();
	    sb.append("?");
		sb.append(getParamString("lang",LineNoticeConfig.getLanguage())).append("&");
		sb.append(getParamString("country",LineNoticeConfig.getCountry())).append("&");
		sb.append(getParamString("platformVer", VersionUtil.getNormalizedVersion(DeviceUtil.getPlatformVer(), 3))).append("&");
		sb.append(getParamString("appVer", VersionUtil.getNormalizedVersion(DeviceUtil.getAppVer(), 3))).append("&");
		sb.append(getParamString("device",DeviceUtil.getDevice())).append("&");
		sb.append(getParamString("userHash",ApiHelper.makeUserHash()));
		if (LineNoticeConfig.isNewly()) {
			sb.append("&").append(getParamString("isNewly", "true"));
		}
		return sb;
	}

	/**
	 * Size and new-mark term come from `boardInfo`. A timestamp of 0, which is also `onCreate`'s
	 * default when the extra is absent, leaves the parameter out.
	 */
	private void setBoardQueryString(StringBuilder sb, long timestamp) {
		sb.append("&").append(getParamString("size", "" + boardInfo.listSize)).append("&");
		sb.append(getParamString("newTerm", "" + boardInfo.newMarkTerm));
		if (timestamp != 0) {
			sb.append("&").append(getParamString("timestamp", "" + timestamp));
		}
	}

	/**
	 * `"" + documentId` turns a null id into the text "null" rather than dropping the parameter.
	 */
	private void setBoardContentQueryString(StringBuilder sb, String documentId) {
		sb.append("&").append(getParamString("documentId", "" + documentId));
	}

	private void setBoardContentExpandQueryString(StringBuilder sb, String contentId, long timestamp) {
		sb.append("&").append(getParamString("contentId", contentId));
		if (timestamp != 0) {
			sb.append("&").append(getParamString("timestamp", "" + timestamp));
		}
	}

	/**
	 * The help page receives the document id under the `contentId` parameter name.
	 */
	private void setHelpContentQueryString(StringBuilder sb, String contentId) {
		sb.append("&").append(getParamString("contentId", "" + contentId));
	}

	/**
	 * Config extras go last, in the map's iteration order; a null map adds nothing.
	 */
	private void setExtraQueryString(StringBuilder sb) {
		Map<String, String> extrasMap = LineNoticeConfig.getExtras();
		if (extrasMap != null) {
			for (String key : extrasMap.keySet()) {
				sb.append("&").append(getParamString(key, extrasMap.get(key)));
			}
		}
	}
	
	/**
	 * Joins the name and value exactly as given, with no encoding, so every value appears verbatim
	 * in the URL.
	 */
	private String getParamString(String name, String value) {
		return name + "=" + value;
	}
	
	private void initView() {
		if(rootView == null) {
			makeRootView();
			addHeader(rootView);
			addContentview(rootView);
		}
		activity.setContentView(rootView);
	}
	
	/**
	 * The error view is added after the WebView, so inside the `FrameLayout` it draws on top
	 * whenever it is visible.
	 */
	private void addContentview(LinearLayout parentLayout) {
		LayoutParams frameParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		FrameLayout frameLayout = new FrameLayout(this.activity);
		
		addWebView(frameLayout);
		addErrorView(frameLayout);
		
		parentLayout.addView(frameLayout, frameParam);
	}

	private void addWebView(FrameLayout parentLayout) {
		webView = new WebView(this.activity);
		setWebview();
		LinearLayout.LayoutParams webLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		parentLayout.addView(webView, webLayout);
	}
	
	private void addErrorView(FrameLayout parentLayout) {
		errorLayout = new WebViewErrorView(this.activity);
		LayoutParams errorFrameParam = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		parentLayout.addView(errorLayout, errorFrameParam);

		errorLayout.setReloadOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onReload();
			}
		});

		// Starts hidden; only `webViewOnReceivedError` shows it.
		errorLayout.setVisibility(View.GONE);
	}

	
	/**
	 * JavaScript is enabled so page scripts, including the alerts handled above, run.
	 * `webViewClient` is null here unless `setWebViewClient` was called first.
	 */
	private void setWebview() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new AlertWebChromeClient());
		
		webView.setWebViewClient(webViewClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	/**
	 * Only landscape or portrait from `BoardConfig` is applied. Any other value leaves the
	 * activity's own orientation setting in place.
	 */
	private void setOrientation() {
        int orientation = BoardConfig.getOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || 
                orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(orientation);
        }
	}
	
    /**
     * The host activity must forward its result here. Other request codes, or no pending callback,
     * are ignored. A cancelled pick or a missing Intent delivers null, so the page's upload
     * request always gets an answer.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode != FILECHOOSER_REQUEST_CODE || mUploadMessage == null) {
            return;
        }
        
        Uri result = null;
        if(intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

}
