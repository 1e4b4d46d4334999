/*
 * Sends real HTTP requests from LGHttpCommunicator to a GameApiServer started for each test. Each
 * answer reaches onResultServer as the body text, a status code and an exception, and the listener
 * queues these so the test can wait on them. The first test stores a note with POST and reads it
 * back with GET. The second stops the server to show what a failed request delivers.
 */
package com.linecorp.lgcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.linecorp.game.server.GameApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LGHttpCommunicatorTest {
	/**
	 * start() returns the base URL that the requests below are built on.
	 */
	private final GameApiServer server = new GameApiServer();
	/**
	 * Each callback adds one array of body, code and exception; poll waits for it with a timeout.
	 */
	private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<Object[]>(4);
	private final LGHttpCommunicator.Listener listener = new LGHttpCommunicator.Listener() {
		public void onResultServer(String bodyString, int code, Exception exception) {
			answers.add(new Object[] { bodyString, code, exception });
		}
	};
	private String url;

	@Before
	public void setUp() throws Exception {
		url = server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void postThenGetReturnTheBodyText() throws Exception {
		LGHttpCommunicator http = new LGHttpCommunicator();
		http.sendRequestAsyncPost(url + "/data/note", false, null, Collections.singletonMap("txid", "T1"),
				"{\"n\":1}", listener);
		Object[] posted = answers.poll(5, TimeUnit.SECONDS);
		// The query map {"k": "v w"} is sent as "k=v+w", which the server records as the second
		// request's query.
		http.sendRequestAsyncGet(url + "/data/note", false, Collections.singletonMap("k", "v w"),
				Collections.singletonMap("txid", "T2"), listener);
		Object[] got = answers.poll(5, TimeUnit.SECONDS);

		assertEquals(200, posted[1]);
		// The GET answer echoes its own txid T2 and returns the {"n":1} stored by the POST,
		// including a trailing newline.
		assertEquals("{\"txid\":\"T2\",\"statusCode\":0,\"statusMessage\":\"found\",\"data\":{\"n\":1}}\n", got[0]);
		assertEquals("k=v+w", server.received.get(1).query);
	}

	@Test
	public void failedRequestGivesEmptyBodyAndTheException() throws Exception {
		// With the server stopped the connection fails; the longer 15-second poll leaves time for
		// that failure to be reported.
		server.stop();
		new LGHttpCommunicator().sendRequestAsyncGet(url + "/data/note", false, null, null, listener);
		Object[] got = answers.poll(15, TimeUnit.SECONDS);

		assertEquals("", got[0]);
		assertTrue((Integer) got[1] < 0);
		assertNotNull(got[2]);
	}
}
