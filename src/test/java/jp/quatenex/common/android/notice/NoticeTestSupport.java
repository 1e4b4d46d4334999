package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.NotificationManager;
import jp.quatenex.common.android.notice.stub.NoticeApiServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * A callback that waits for its result. The nested rule runs the notice API stand-in for each
 * test, with LineNoticeConfig pointed at it and a recording listener set.
 */
public class NoticeTestSupport<T> implements LineNoticeCallback<T> {
	/**
	 * Volatile so the polling in await sees a result written from another thread.
	 */
	private volatile NoticeCallbackResult<T> result;

	public static class ServerRule extends ExternalResource {
		public NoticeApiServer server;
		public Listener listener;

		@Override
		protected void before() throws Throwable {
			server = new NoticeApiServer();
			LineNoticeConfig.init(RuntimeEnvironment.getApplication(), "testapp", server.getHost());
			LineNoticeConfig.setCountry("JP");
			// The config is static, so every setting a test may change is reset here; retry on
			// with three attempts is also what LineNoticeGetterTest restores.
			LineNoticeConfig.setRetryPolicy(true, 3);
			LineNoticeConfig.setUserId(null);
			LineNoticeConfig.setExtras(null);
			listener = new Listener();
			LineNoticeConfig.setListener(listener);
			NotificationManager.setRunning(false);
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	/** A notice listener that records what it is told. */
	public static class Listener extends AbstractLineNoticeListener {
		public int finished;
		public int movedToBack;
		public final List<String> links = new ArrayList<String>();

		@Override
		public void onFinishShowNotifications() {
			finished++;
		}

		@Override
		public void onMoveTaskToBack() {
			movedToBack++;
		}

		@Override
		public void onLinkToApp(String url) {
			links.add(url);
		}
	}

	@Override
	public void onResult(NoticeCallbackResult<T> result) {
		this.result = result;
	}

	/** Idles the main looper until the task has called back, for at most 10 s. */
	public NoticeCallbackResult<T> await() throws InterruptedException {
		// Sleeping lets background work run; idling then delivers anything posted to the main
		// looper. 400 rounds of 25 ms give the 10 s.
		for (int i = 0; i < 400 && result == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no callback", result);
		return result;
	}
}
