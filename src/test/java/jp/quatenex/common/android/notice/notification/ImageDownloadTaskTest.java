/*
 * Checks that ImageDownloadTask stores a banner image in NotificationPrefDBHelper, under its URL
 * and id, when the server holds that image. It also checks that nothing is stored for a path on
 * the same host that no image was put for.
 */
package jp.quatenex.common.android.notice.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTaskTest {
	@Rule
	public final NoticeTestSupport.ServerRule rule = new NoticeTestSupport.ServerRule();

	/**
	 * Polls up to 400 times at 25 ms each, about ten seconds in all. It idles the Robolectric main
	 * looper on each pass so the task's main-thread steps can run. It returns when the task
	 * finishes or when the limit is reached, and it does not fail on timeout.
	 */
	private static void run(ImageDownloadTask task) throws InterruptedException {
		task.execute();
		for (int i = 0; i < 400 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void bannerImageIsStoredOnlyOnHttp200() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		String url = rule.server.putImage("banner1.png", png);
		String missing = rule.server.getHost() + "/images/none.png";

		run(new ImageDownloadTask(url, 11));
		run(new ImageDownloadTask(missing, 12));

		NotificationPrefDBHelper db = new NotificationPrefDBHelper(RuntimeEnvironment.getApplication());
		assertArrayEquals(png, db.getBannerImg(url, 11));
		assertNull(db.getBannerImg(missing, 12));
	}
}
