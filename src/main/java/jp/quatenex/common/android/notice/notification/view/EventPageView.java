/*
 * The constructor builds the WebView and the close button and wires both to the eventListener
 * inherited from EventPageBaseView. That field is read only when a callback fires, so
 * setEventListener may be called after construction, and events are dropped while it is null.
 * showView only starts the load; what happens next comes from the client's callbacks.
 */
package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.quatenex.common.android.notice.model.LanSchmePair;
import jp.quatenex.common.android.notice.res.NoticeLanguage;
import jp.quatenex.common.android.notice.util.LanLinkUtil;

/**
 * A page notice: the page in a WebView with a close button over it. The page counts as read once
 * it has finished loading. https links load in place, the SDK's close link closes the page, other
 * links go to the browser or the app.
 */
public class EventPageView extends EventPageBaseView {
	private WebView webView;

	public EventPageView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		webView = new WebView(context);
		// JavaScript is on so that scripted notice pages run inside the view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished fires after every finished main-page load, including https pages
				// navigated to in place, so the listener can get onReadEvent more than once.
				if (eventListener != null) {
					eventListener.onReadEvent();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the https link itself, inside the notice.
				if (LanLinkUtil.isHttpsWebLink(Uri.parse(url))) {
					return false;
				}
				LanSchmePair lanPair = LanLinkUtil.getLanSchemePair(url);
				if (lanPair != null && LanLinkUtil.isLanHostClose(lanPair.host)) {
					if (eventListener != null) {
						eventListener.onClickClose();
					}
				} else if (!LanLinkUtil.checkAndExecuteWebLink(getContext(), url) && !LanLinkUtil.checkAndExecuteLanLink(getContext(), url)) {
					// This is reached by links that are neither http(s) nor a lan link with a
					// host, such as market: or custom schemes; https never gets here.
					LanLinkUtil.sendLinkToApp(url);
				}
				// Returning true stops the WebView from loading every non-https URL, since each
				// was handed on above.
				return true;
			}
		});
		addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Button closeButton = new Button(context);
		closeButton.setText(NoticeLanguage.getString("close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onClickClose();
				}
			}
		});
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The button is added after the WebView, so RelativeLayout draws it on top, pinned to the
		// top-right corner.
		addView(closeButton, closeParams);
	}

	@Override
	public void showView(String url) {
		webView.loadUrl(url);
	}
}
