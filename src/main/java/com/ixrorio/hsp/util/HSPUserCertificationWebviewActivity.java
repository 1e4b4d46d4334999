/*
 * Hosts a web page for identity verification inside a WebView and reports the outcome to a
 * callback supplied by the caller. The static show method stores the callback, builds an Intent
 * from the props map and starts this activity on the UI thread; onCreate reads the extras, records
 * the starting page's origin and loads it. When a page with the result title finishes loading from
 * that same origin, a fresh random token is generated and script is injected that sends the token
 * plus the page's result element back through the JavaScript interface. That interface parses the
 * JSON, sets the static result fields and finishes the activity. The callback then fires from
 * onDestroy, or earlier if the launch fails, and is cleared after firing.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webviewで本人認証を行うためのActivity
 */
public class HSPUserCertificationWebviewActivity extends Activity {
  private static final String TAG = HSPUserCertificationWebviewActivity.class.getSimpleName();

  /**
   * Passed to startActivityForResult, but nothing here reads an activity result; the outcome
   * reaches the caller only through the callback.
   */
  private static final int REQUEST_CODE = 99999;
  private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";
  private static final String JS_METHOD_NAME = "getOAuthResult";
  /**
   * A JavaScript expression evaluated inside the page, not in Java: it reads the inner HTML of the
   * element with id "result". It is appended after the quoted token, so the bridge receives the
   * token followed directly by that text.
   */
  private static final String JS_PARAM = "document.getElementById('result').innerHTML";
  /**
   * Static so the values outlive the activity instance and can be read by enableCallback during
   * onDestroy; show resets them on every call.
   */
  private static boolean mCertifyResult = false;
  private static JSONObject mResultJson = null;
  private static final String RESULT_PAGE_TITLE = "Login Result";

  private RelativeLayout mCloseButton;
  private Button mBackButton;
  private TextView mTitleView;
  private WebView mWebView;
  private boolean mUsingBackButton = false;
  /**
   * Origin of the starting URL, computed once in onCreate; result script is injected only into
   * pages whose origin matches this exactly, port included.
   */
  private String mAllowedOrigin;
  /**
   * Volatile because onPageFinished writes it on the UI thread while getOAuthResult reads and
   * clears it on the WebView's JavaScript bridge thread.
   */
  private volatile String mBridgeToken;

  private static final String JSON_KEY_ERROR_TYPE_PARAM = "errorType";

  public static final String INTENT_KEY_URL = "url";
  public static final String INTENT_KEY_USING_BACK_BUTTON = "usingBackButton";

  /**
   * 実行コンテキストがActivityの場合に、HSPUserCertificationWebviewActivityをstartActivityする.
   *
   * @param activity 呼び出し元のActivity
   * @param props キーワード：INTENT_KEY_URLでVerificationする遷移先URLを、INTENT_KEY_USING_BACK_BUTTONでバックボタンの表示、非表示を指定する。
   * @param callback 実行結果を {@link HSPUtil.HSPUserCertificationWebviewCB} で返す。
   */
  public static void show(final Activity activity, Map<String, Object> props, HSPUtil.HSPUserCertificationWebviewCB callback) {
    Log.v(TAG, "show()");
    // Reset before the callback is stored, so a null activity or a failed launch reports false
    // with a null JSON.
    mCertifyResult = false;
    mResultJson = null;
    setCallback(callback);
    if (activity == null) {
      Log.w(TAG, "GameActivity is null");
      enableCallback();
    } else {
      Log.d(TAG, "GameActivity - " + activity);
      final Intent intent = new Intent(activity, HSPUserCertificationWebviewActivity.class);
      String px;
      if (props != null) {
        if (props.containsKey(INTENT_KEY_URL)) {
          // Values in props are cast to String, so the caller must pass strings for both keys.
          px = (String) props.get(INTENT_KEY_URL);
          if (!TextUtils.isEmpty(px)) {
            intent.putExtra(INTENT_KEY_URL, px);
          }
        }
        if (props.containsKey(INTENT_KEY_USING_BACK_BUTTON)) {
          px = (String) props.get(INTENT_KEY_USING_BACK_BUTTON);
          if (!TextUtils.isEmpty(px)) {
            // Only the text "true" in any letter case gives true; "TRUE" gives true, "yes" gives
            // false. An empty value leaves the extra unset, so onCreate keeps its false default.
            intent.putExtra(INTENT_KEY_USING_BACK_BUTTON, px.equalsIgnoreCase(Boolean.TRUE.toString()));
          }
        }

      }

      Log.i(TAG, "Call startActivityForResult for HSPUserCertificationWebview");
      try {
       // Failures, whether scheduling the runnable or starting the activity, fire the callback at
       // once so the caller is not left waiting for an activity that never opens.
       UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              activity.startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
              Log.w(TAG, "Exception : " + e.getMessage());
              enableCallback();
            }
          }
        });
      } catch (Exception e) {
        Log.w(TAG, "Exception : " + e.getMessage());
        enableCallback();
      }
    }
  }

  /**
   * 本人認証結果を返す、Callbackをセットする.
   *
   * @param cb 本人認証結果を返す {@link HSPUtil.HSPUserCertificationWebviewCB}
   */
  private static void setCallback(HSPUtil.HSPUserCertificationWebviewCB cb) {
    mCallback = cb;
  }

  /**
   * 本人認証結果をCallbackで返す.
   */
  private static void enableCallback() {
    // Clearing the callback after one call means each show reports at most once; a later onDestroy
    // after a failed launch then does nothing.
    if (mCallback != null) {
      mCallback.onCheckResult(mCertifyResult, mResultJson);
      mCallback = null;
    }
  }

  /**
   * A single static slot, so calling show again before the earlier activity is destroyed replaces
   * the earlier callback.
   */
  private static HSPUtil.HSPUserCertificationWebviewCB mCallback = null;

  /**
   * JavaScriptのURLを生成する.
   *
   * @param jsInterfaceName JavaScriptInterfaceのクラス名
   * @param jsInterMethodName JavaScriptInterfaceのメソッド名
   * @param jsParameter JavaScriptInterfaceに渡すパラメータ
   * @return javascriptのURL
   */
  private static String getJavaScriptURL(final String jsInterfaceName, final String jsInterMethodName, final String jsParameter) {
    // With this class's constants and a token abc, this yields
    // javascript:window.GetJavaScriptInterface.getOAuthResult('abc' +
    // document.getElementById('result').innerHTML);
    return "javascript:window." + jsInterfaceName + "." + jsInterMethodName + "(" + jsParameter + ");";
  }

  /**
   * Returns null for a null URL or one lacking a scheme or host.
   */
  static String getOrigin(final String url) {
    if (url == null) {
      return null;
    }
    final Uri uri = Uri.parse(url);
    if (uri.getScheme() == null || uri.getHost() == null) {
      return null;
    }
    return uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase() + ":" + uri.getPort();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.v(TAG, "onCreate()");
    super.onCreate(savedInstanceState);
    // Only the boolean is reset here; mResultJson keeps whatever show left in it.
    mCertifyResult = false;
    final View userCertificationView = ResourceUtil.getLayout(this, "hsp_webview_user_certification");
    setContentView(userCertificationView);

    final Intent intent = new Intent(getIntent());
    final String url = intent.getStringExtra(INTENT_KEY_URL);
    if (intent.hasExtra(INTENT_KEY_USING_BACK_BUTTON)) {
      mUsingBackButton = intent.getBooleanExtra(INTENT_KEY_USING_BACK_BUTTON, false);
    }

    Log.v(TAG, "url: " + url);
    Log.v(TAG, "usingBackButton: " + mUsingBackButton);
    // A missing url extra makes this null, and onPageFinished then never injects the result
    // script.
    mAllowedOrigin = getOrigin(url);

    final String topbarColor = HSPConfiguration.getInstance(ResourceUtil.getContext()).getTopbarColor();
    if (topbarColor != null ) {
      Log.v(TAG, "titleLayout.setBackgroundColor( " + topbarColor + " )");
      String topbarColorCode;
      // A missing "#" is added so "FF0000" and "#FF0000" parse alike; a value that still fails to
      // parse is logged and the layout's own background stays.
      if ( topbarColor.startsWith("#") ) {
        topbarColorCode = topbarColor;
      } else {
        topbarColorCode = "#" + topbarColor;
      }
      View titleLayout = userCertificationView.findViewWithTag("title_layout");
      try {
        int colorInt = Color.parseColor(topbarColorCode);
        titleLayout.setBackgroundColor(colorInt);
      } catch (Exception e) {
        e.printStackTrace();
        Log.w(TAG, "Exception from Color.parseColor( " + topbarColorCode + " ) : " + e.getMessage());
      }
    }
    // Views are looked up by tag, so the layout must carry the tags title_view, back_button,
    // close_button and webview for these casts and listeners to work.
    mTitleView = (TextView) userCertificationView.findViewWithTag("title_view");
    mBackButton = (Button) userCertificationView.findViewWithTag("back_button");
    mBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Going through onBackPressed makes the on-screen button step back through WebView history
        // before leaving the activity.
        HSPUserCertificationWebviewActivity.this.onBackPressed();
      }
    });

    mCloseButton = (RelativeLayout) userCertificationView.findViewWithTag("close_button");
    mCloseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closing without a result page still ends in onDestroy, which reports the stored result,
        // false unless the bridge already set it.
        HSPUserCertificationWebviewActivity.this.finish();
      }
    });

    mWebView = (WebView) userCertificationView.findViewWithTag("webview");
    Log.d(TAG, mWebView.getContext().getClass().getSimpleName());
    setUpWebView(mWebView);
    mWebView.loadUrl(url);

    boolean isDebugMode = false;

    final String hspDebugLevel = HSPConfiguration.getInstance(ResourceUtil.getActivity()).getDebugLevel();
    // HIGH and MIDDLE turn on web contents debugging; LOW, NONE and any other value leave it off.
    if ( "HIGH".equalsIgnoreCase(hspDebugLevel) ) {
      isDebugMode = true; // 有効にする
    } else if ( "MIDDLE".equalsIgnoreCase(hspDebugLevel) ) {
      isDebugMode = true; // 有効にする
    } else if ( "LOW".equalsIgnoreCase(hspDebugLevel) ) {
      isDebugMode = false; // WebViewは、有効にしない.
    } else if ( "NONE".equalsIgnoreCase(hspDebugLevel) ) {
      isDebugMode = false;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API19からのみ

      Log.d(TAG, "enable debugMode: " + isDebugMode);
      if ( isDebugMode ) {
        // This setting applies to every WebView in the app process, and nothing here switches it
        // back off.
        WebView.setWebContentsDebuggingEnabled(true);
      }
    }

    // Registers the object under the name the injected script calls,
    // window.GetJavaScriptInterface.
    mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE_NAME);
  }

  /**
   * WebViewのDelegateを設定する
   *
   * @param view 初期化するWebview
   */
  protected void setUpWebView(WebView view) {
    Log.v(TAG, "setUpWebView()");
    view.setWebViewClient(new BrowserWebViewClient());
    view.setWebChromeClient(new BrowserWebChromeClient());
    WebSettings settings = view.getSettings();
    settings.setJavaScriptEnabled(true);
  }

  /**
   *  Webviewのバック履歴を確認し、バックボタンの表示を切り替える.
   */
  protected void updateBackButton() {
    Log.v(TAG, "updateBackButton()");

    // Shown only when the caller asked for a back button and history exists; INVISIBLE rather than
    // GONE keeps its space in the title bar. Runs after every finished page.
    if (mUsingBackButton && mWebView.canGoBack()) {
      mBackButton.setVisibility(View.VISIBLE);
    } else {
      mBackButton.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onBackPressed() {
    Log.v(TAG, "onBackPressed()");
    if (mWebView.canGoBack()) {
      // Stopping the current load first keeps a page still in progress from completing after the
      // step back.
      mWebView.stopLoading();
      mWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onDestroy() {
    Log.v(TAG, "onDestroy()");
    // This is where a normal result reaches the caller, since getOAuthResult only stores values
    // and calls finish.
    enableCallback();
    super.onDestroy();
  }

  /**
   * ブラウザ内で実行させるカスタムスキームを HSPWebClient で処理する.
   *
   * @param view ブラウザ
   * @param url  実行中の URL
   * @return カスタムスキームが処理された場合は true
   */
  private static boolean handleCustomScheme(final WebView view, final String url) {
    Log.d(TAG, "handleCustomScheme: " + url);
    boolean ret = false;
    // hsp query url
    final UriData webUri = UriData.createUriData(url);
    // An unparsable URL is left for the WebView to load itself.
    if (webUri == null) {
      Log.e(TAG, "Illegal URL: " + url);
      return ret;
    }

    final String location = webUri.getScheme() + "://" + webUri.getAction();
    boolean supported = HSPWebClient.isSupportedURI(location);
    if (supported) {
      HSPWebClient.process(url, new HSPWebClient.HSPWebClientCB() {
        @Override
        public void onResult(final String javascript, HSPResult result) {
          if (javascript != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Log.v(TAG, "call javascript: " + javascript);
                view.loadUrl(javascript);
              }
            });
          }
        }
      });
      ret = true;
    }
    return ret;
  }

  /**
   * WebChromeClient の実装
   */
  protected class BrowserWebChromeClient extends WebChromeClient {
    private final String TAG = BrowserWebChromeClient.class.getSimpleName();

    @Override
    public void onReceivedTitle(WebView view, String title) {
      Log.d(TAG, "onReceivedTitle(" + title + ")");
      super.onReceivedTitle(view, title);

      // The same title is what onPageFinished compares, through view.getTitle, against the result
      // page title.
      HSPUserCertificationWebviewActivity.this.mTitleView.setText(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      Log.d(TAG, "onProgressChanged(" + newProgress + ")");
    }

  }

  /**
   * WebViewClientの実装
   */
  protected class BrowserWebViewClient extends WebViewClient {
    private final String TAG = BrowserWebViewClient.class.getSimpleName();

    @Override
    public void onPageFinished(WebView view, String url) {
      Log.d(TAG, "onPageFinished(" + url + ")");
      HSPUserCertificationWebviewActivity.this.updateBackButton();
      super.onPageFinished(view, url);
        // All three must hold: the title is "Login Result", the starting origin is known and this
        // page has that origin. Each such load makes a new token that replaces any earlier one.
        if(RESULT_PAGE_TITLE.equals(view.getTitle()) && mAllowedOrigin != null && mAllowedOrigin.equals(getOrigin(url))){
            final String token = UUID.randomUUID().toString();
            mBridgeToken = token;
            // The token is quoted as a JavaScript string literal so that the page's result text is
            // joined onto it in the page.
            String javascriptURL = getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME, "'" + token + "' + " + JS_PARAM);
            if(!javascriptURL.isEmpty()){
              view.loadUrl(javascriptURL);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      Log.d(TAG, "onReceivedError(" + error + ")");
      super.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Packages listed here are not sent to the store page when missing; only a log line is
      // written.
      Set<String> ignoreMarketPackages = new HashSet<String>();
      ignoreMarketPackages.add("com.nhn.hangameotp".toLowerCase());

      boolean result = false;
      boolean handled;

      Log.d(TAG, "shouldOverrideUrlLoading : " + url);
      // Returning true stops the WebView from loading a URL the custom scheme handler took. The
      // URL parsed there, so createUriData does not return null below.
      if (handleCustomScheme(view, url)) {

        handled = true;
        result = handled;

        UriData webUri = UriData.createUriData(url);
        if(webUri.getScheme().equalsIgnoreCase("HSP") && webUri.getAction().equalsIgnoreCase("closeView")) {
          Log.d(TAG, "hsp://closeView is called. try ot close this activity.");
          HSPUserCertificationWebviewActivity.this.finish();
        }

      } else if (url.startsWith("intent:")) {
        handled = false;
        // startIndex
        int startIndex = "intent:".length();
        // Without the "#Intent;" marker the URL returns false and the WebView handles it;
        // customUrl is only logged.
        int endIndex = url.indexOf("#Intent;");
        if (endIndex < 0) {
          // not intent-scheme
          handled = false; // 対応していない.
        } else {
          String customUrl = url.substring(startIndex, endIndex);

          Log.d(TAG, "customUrl :: " + customUrl);

          // Intent URI 를 Parsing 해서 startActivity 하기 위한 작업
          try {
            // The parsed intent gets the BROWSABLE category and loses any explicit component and
            // selector, so it resolves by normal matching; NEW_TASK is needed because it starts
            // from a context held by ResourceUtil.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
              intent.setSelector(null);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String packageName = intent.getPackage();
            if (packageName != null) {
              final Intent launchIntent = ResourceUtil.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
              if (launchIntent != null) {
                // launch credit card application
                ResourceUtil.getContext().startActivity(intent);
              } else {
                if (ignoreMarketPackages.contains(packageName.toLowerCase()) == false) {
                  // open market
                  Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                  marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                  Log.d(TAG, packageName);

                  ResourceUtil.getContext().startActivity(marketIntent);
                } else {
                  Log.d(TAG, "The package " + packageName
                      + " is not installed in this device. Check Ixrorio OTP for the authorization.");
                }
              }
            } else {
              ResourceUtil.getContext().startActivity(intent);
            }

            handled = true;
          } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Exception from launch credit card application : " + e.getMessage());
            // A failed launch still counts as handled, so the WebView never tries to load the
            // intent: URL itself.
            handled = true;
          }
        }
        result = handled;

      } else if (url.startsWith("market")) {
        handled = false;
        // open market
        final Uri uri = Uri.parse(url);
        AppUtil.launchDefaultViewer(uri);

        handled = true;
        result = handled;
      }

      return result;
    }
  }

  /**
   * WebViewからJavaScriptInterface経由で認証結果を受け取り、認証完了を通知する.
   */
  public class JavaScriptInterface {
    @JavascriptInterface
    public void getOAuthResult(final String responseJson) {
      Log.d(TAG, "getOAuthToken : length=" + (responseJson == null ? 0 : responseJson.length()));
      // Read once into a local so the check and the substring use the same value even if another
      // thread changes the field.
      final String token = mBridgeToken;
      // Only a string that starts with the current token is accepted, which the injected script
      // adds. Clearing the token makes each token usable once, so a repeated call is ignored.
      if (token == null || responseJson == null || !responseJson.startsWith(token)) {
        Log.w(TAG, "getOAuthResult: unexpected caller");
        return;
      }
      mBridgeToken = null;
      try {
          // The rest after the token must be a JSON object. A missing errorType becomes "SUCCESS";
          // the result is true only when errorType equals SUCCESS ignoring case, so {} gives true
          // and {"errorType":"CANCEL"} gives false. On a parse error the previous values stay and
          // the activity still finishes.
          mResultJson = new JSONObject(responseJson.substring(token.length()));
          if (!mResultJson.has(JSON_KEY_ERROR_TYPE_PARAM)) {
            mResultJson.put(JSON_KEY_ERROR_TYPE_PARAM, "SUCCESS");
          }
          if (mResultJson.getString(JSON_KEY_ERROR_TYPE_PARAM).equalsIgnoreCase("SUCCESS")) {
            mCertifyResult = true;
          }
      } catch (JSONException e) {
          Log.w(TAG, "Exception : " + e.getMessage());
      }
      HSPUserCertificationWebviewActivity.this.finish();
    }
  }

}
