/*
 * Checks LineNotice.sendLog against the per-test server from NoticeTestSupport.ServerRule: a
 * successful call returns the raw response body, and a call with no context fails before any
 * request is made.
 */
package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineNoticeTest {
	@Rule
	public final NoticeTestSupport.ServerRule rule = new NoticeTestSupport.ServerRule();

	@Test
	public void sendLogReachesServerAndReturnsBody() throws Exception {
		NoticeTestSupport<String> cb = new NoticeTestSupport<String>();

		LineNotice.sendLog("showNotice", "42", cb);

		// The answer comes gzip-compressed and is decoded by the client.
		JSONObject body = new JSONObject(cb.await().getData());
		// The body's result.id echoes the id that was sent.
		assertEquals("42", body.getJSONObject("result").getString("id"));
		assertEquals(1, rule.server.logs.size());
		assertEquals("showNotice", rule.server.logs.get(0)[0]);
		assertEquals("42", rule.server.logs.get(0)[1]);
		// The server compressed exactly one answer, the one this call received.
		assertEquals(1, rule.server.gzipped.get());
	}

	@Test
	public void sendLogWithoutContextIsIllegalParameter() throws Exception {
		// Cleared after the rule's init, so sendLog finds no context and calls back with
		// ILLEGAL_PARAMETER and "context is null" without reaching the server.
		LineNoticeConfig.setContext(null);
		NoticeTestSupport<String> cb = new NoticeTestSupport<String>();

		LineNotice.sendLog("notice", "42", cb);

		NoticeCallbackResult<String> r = cb.await();
		assertFalse(r.isSuccess());
		assertEquals(NoticeException.Type.ILLEGAL_PARAMETER, r.getException().getType());
		assertEquals("context is null", r.getException().getMessage());
		assertEquals(0, rule.server.logs.size());
	}
}
