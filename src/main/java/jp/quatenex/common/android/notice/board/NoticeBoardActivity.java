/*
 * Creates the implementation object first and gives it a WebViewClient whose four callbacks call
 * the matching impl methods. Only then does it run impl.onCreate, so the client is in place before
 * impl does its own setup. The other lifecycle calls reach impl in a fixed order: after super on
 * resume, and before super on pause, stop and destroy.
 */
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The host Activity of the board, help and terms screen; it forwards its lifecycle and the
 * WebView's events to NoticeBoardActivityImpl.
 */
public class NoticeBoardActivity extends Activity {
	private NoticeBoardActivityImpl impl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		impl = new NoticeBoardActivityImpl(this);
		impl.setWebViewClient(new WebViewClient() {
			// The anonymous client reads the impl field when a callback fires, and that field is
			// set before the client is made.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				impl.webViewOnPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				impl.webViewOnPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return impl.webViewShouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				impl.webViewOnReceivedError(view, errorCode, description, failingUrl);
			}
		});
		impl.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		impl.onResume();
	}

	@Override
	protected void onPause() {
		impl.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		impl.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		impl.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// impl returns true when it consumed the back key; otherwise the platform default runs,
		// which finishes the Activity.
		if (!impl.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		impl.onActivityResult(requestCode, resultCode, data);
	}
}
