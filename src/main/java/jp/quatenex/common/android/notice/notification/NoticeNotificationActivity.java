/*
 * Creates the implementation object and relays calls to it: after super on create and resume, and
 * before super on pause and destroy.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The host Activity of the notice screen; it forwards its lifecycle and keys to
 * NoticeNotificationActivityImpl.
 */
public class NoticeNotificationActivity extends Activity {
	private NoticeNotificationActivityImpl impl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		impl = new NoticeNotificationActivityImpl(this);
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
	protected void onDestroy() {
		impl.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When impl returns true, the key counts as handled and super is not called. The default
		// handling, such as back finishing the screen, is then skipped.
		return impl.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
