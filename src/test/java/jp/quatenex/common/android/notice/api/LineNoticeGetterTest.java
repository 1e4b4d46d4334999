/*
 * Tests LineNoticeGetter and SimpleHttpClient against a local socket server that accepts each
 * connection, counts it, reads the request headers and closes without replying, so every request
 * fails as a network error. The count of accepted connections shows how many attempts were made
 * under LineNoticeConfig's retry policy.
 */
package jp.quatenex.common.android.notice.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.commons.SimpleHttpClient;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineNoticeGetterTest {
	private ServerSocket silent;
	private final AtomicInteger attempts = new AtomicInteger();

	/** A server that reads each request and closes the connection without an answer. */
	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port; bound to loopback with a backlog of 10.
		silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						Socket s = silent.accept();
						attempts.incrementAndGet();
						InputStream in = s.getInputStream();
						int last4 = 0;
						// Keeps the last four bytes read and stops at the blank line that ends the
						// HTTP request headers.
						while (last4 != 0x0d0a0d0a) {
							last4 = (last4 << 8) | in.read();
						}
						s.close();
					}
				} catch (Exception closed) {
				}
			}
		}.start();
		// Points the notice API at the silent server before each test.
		LineNoticeConfig.init(RuntimeEnvironment.getApplication(), "testapp", "http://127.0.0.1:" + silent.getLocalPort());
	}

	@After
	public void tearDown() throws Exception {
		silent.close();
		// LineNoticeConfig is static, so the retry policy goes back to retries on with 3 for the
		// next test.
		LineNoticeConfig.setRetryPolicy(true, 3);
	}

	private NoticeApiResultPack<BoardNewCount> get() {
		LineNoticeGetter<BoardNewCount> getter = new LineNoticeGetter<BoardNewCount>();
		getter.setJsonHandler(new NoticeJsonHandler<BoardNewCount>(new BoardNewCount()));
		return getter.getData(ApiHelper.getBoardNewCountUrl("notice", 0, null));
	}

	@Test
	public void retryPolicyOfConfigSetsAttempts() {
		LineNoticeConfig.setRetryPolicy(true, 3);
		assertEquals(NoticeException.Type.NETWORK, get().getException().getType());
		// Retries on with 3 gives three connections; the counter is reset for the next part.
		assertEquals(3, attempts.getAndSet(0));

		LineNoticeConfig.setRetryPolicy(false, 3);
		assertEquals(NoticeException.Type.NETWORK, get().getException().getType());
		assertEquals(1, attempts.get());
	}

	@Test
	public void closingOneClientLeavesTheSharedPoolToTheOther() {
		SimpleHttpClient other = new SimpleHttpClient();
		// Closing a different client must not shut the pool the other still uses; any connection
		// reaching the server proves it could still send.
		new SimpleHttpClient().close();
		try {
			other.get(ApiHelper.getBoardNewCountUrl("notice", 0, null));
		} catch (Exception noAnswer) {
		}
		assertTrue(attempts.get() > 0);
	}
}
