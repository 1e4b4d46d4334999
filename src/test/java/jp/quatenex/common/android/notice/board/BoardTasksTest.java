/*
 * Runs the board tasks for the document list, the new-document count and help content directly
 * with executeParallel against the per-test server, and checks both their callbacks and the values
 * they store in NoticePreference. setUp posts three notice documents registered 300, 200 and 100
 * seconds ago, in categories Important, Others and Event. cats holds only Event and Important, so
 * the Others document is filtered out of every result.
 */
package jp.quatenex.common.android.notice.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import jp.quatenex.common.android.notice.NoticeTestSupport;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardTasksTest {
	@Rule
	public final NoticeTestSupport.ServerRule rule = new NoticeTestSupport.ServerRule();
	private final ArrayList<String> cats = new ArrayList<String>(Arrays.asList("Event", "Important"));

	@Before
	public void setUp() throws Exception {
		long now = System.currentTimeMillis();
		rule.server.addDocument("notice", document(1, now - 300000, "Important", "old"));
		rule.server.addDocument("notice", document(2, now - 200000, "Others", "other category"));
		rule.server.addDocument("notice", document(3, now - 100000, "Event", "new"));
	}

	/**
	 * promo is not a named attribute and is read back through reserveMap in the list test.
	 */
	private static JSONObject document(long id, long registered, String category, String title) throws Exception {
		return new JSONObject().put("id", id).put("registered", registered).put("title", title)
				.put("lgAtcAttr", new JSONObject().put("noticeCategory", category).put("landingUrl", "https://example.invalid/" + id).put("promo", "p" + id));
	}

	@Test
	public void boardListLoadsPageAndMarksBoardRead() throws Exception {
		NoticePreference.saveInt("new_document_count_notice", 5);
		// This board info is shared beyond the test, so listSize is set to 1 to get a single
		// document with hasMore, and put back to 20 at the end.
		BoardManager.getBoardInfo("notice").listSize = 1;
		NoticeTestSupport<DocumentList> cb = new NoticeTestSupport<DocumentList>();

		// The true flag is the first-page load, which clears the new count and stamps the request
		// time. The later call with false leaves the timestamp at 7.
		new BoardDocumentListTask("notice", 0, true, cats, cb).executeParallel();

		DocumentList list = cb.await().getData();
		assertEquals(1, list.documents.size());
		assertTrue(list.hasMore);
		// Newest first: document 3 (Event) comes before 1, and 2 falls outside the categories.
		assertEquals("3", list.documents.get(0).getId());
		assertEquals("new", list.documents.get(0).getTitle());
		assertEquals("Event", list.documents.get(0).getLgAtcAttr().noticeCategory);
		assertEquals("p3", list.documents.get(0).getLgAtcAttr().reserveMap.get("promo"));
		assertEquals(0, NoticePreference.getInt("new_document_count_notice", -1));
		assertTrue(NoticePreference.getLong("board_request_timestamp_notice", 0) > 0);

		// The next page, older than the last id, without touching the stored timestamp.
		NoticePreference.saveLong("board_request_timestamp_notice", 7);
		NoticeTestSupport<DocumentList> next = new NoticeTestSupport<DocumentList>();
		// 3 is the last id seen, and the next page holds older documents, here id 1.
		new BoardDocumentListTask("notice", 3, false, cats, next).executeParallel();
		assertEquals("1", next.await().getData().documents.get(0).getId());
		assertEquals(7, NoticePreference.getLong("board_request_timestamp_notice", 0));
		BoardManager.getBoardInfo("notice").listSize = 20;
	}

	@Test
	public void newCountCountsSinceLastRequestAndStoresIt() throws Exception {
		// The last request was 250 s ago: documents 3 (100 s) and 2 (200 s) are newer, but 2 is in
		// Others, so the count is 1 and is stored.
		NoticePreference.saveLong("board_request_timestamp_notice", System.currentTimeMillis() - 250000);
		NoticeTestSupport<BoardNewCount> cb = new NoticeTestSupport<BoardNewCount>();

		new BoardNewDocumentCountTask("notice", cats, cb).executeParallel();

		assertEquals(1, cb.await().getData().count);
		assertEquals(1, NoticePreference.getInt("new_document_count_notice", -1));
	}

	@Test
	public void helpContentReturnsRawTextAndMarksHelpRead() throws Exception {
		String text = "{\"title\":\"How to play\",\"body\":\"Tap.\"}";
		rule.server.putDocumentText("help", "77", text);
		NoticeTestSupport<String> cb = new NoticeTestSupport<String>();

		BoardHelpContentTask.getBoardHelpContent("77", cb);

		// The body comes back as raw text, unparsed, and the help board's request timestamp is
		// stamped.
		assertEquals(text, cb.await().getData());
		assertTrue(NoticePreference.getLong("board_request_timestamp_help", 0) > 0);
	}

	@Test
	public void helpContentErrors() throws Exception {
		// A body that is not a JSON object, and a document the server does not hold (HTTP 404).
		rule.server.putDocumentText("help", "78", "[\"not\",\"an object\"]");
		NoticeTestSupport<String> notObject = new NoticeTestSupport<String>();
		NoticeTestSupport<String> missing = new NoticeTestSupport<String>();

		BoardHelpContentTask.getBoardHelpContent("78", notObject);
		BoardHelpContentTask.getBoardHelpContent("79", missing);

		NoticeCallbackResult<String> r = notObject.await();
		assertFalse(r.isSuccess());
		assertEquals(NoticeException.Type.PARSE, r.getException().getType());
		r = missing.await();
		assertFalse(r.isSuccess());
		assertEquals(NoticeException.Type.SERVER, r.getException().getType());
		// Neither failure stamps the help timestamp.
		assertEquals(0, NoticePreference.getLong("board_request_timestamp_help", 0));
	}
}
