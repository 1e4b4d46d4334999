package jp.quatenex.common.android.notice.board.model;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.board.model.DocumentContent.LgAtcAttr;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of board documents, parsed from result.{count,timestamp,hasMore,documents[]}.
 * parseToModel fills this instance, so each response needs its own object.
 */
public class DocumentList extends NoticeJsonParser<DocumentList> {

	public int count;

	public long timestamp;

	public boolean hasMore;

	public ArrayList<DocumentContent> documents = new ArrayList<DocumentContent>();

	@Override
	public JSONObject parseToJson(DocumentList model) throws JSONException {
		return null;
	}

	@Override
	public DocumentList parseToModel(String jsonStr) throws JSONException {
		final JSONObject jsonResult = new JSONObject(jsonStr).getJSONObject("result");
		this.count = jsonResult.optInt("count");
		this.timestamp = jsonResult.optLong("timestamp");
		this.hasMore = jsonResult.optBoolean("hasMore");

		final JSONArray jsonArray = jsonResult.optJSONArray("documents");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws JSONException when an entry is not an object, and that
				// aborts the whole page.
				documents.add(toDocumentContent(jsonArray.getJSONObject(i)));
			}
		}
		return this;
	}

	/**
	 * Every field is optional here: an absent string becomes an empty string and an absent number
	 * becomes 0.
	 */
	private static DocumentContent toDocumentContent(JSONObject json) {
		DocumentContent doc = new DocumentContent();
		doc.setId(json.optString("id"));
		doc.setRevision(json.optLong("revision"));
		doc.setRegistered(json.optLong("registered"));
		doc.setFmtRegistered(json.optString("fmtRegistered"));
		doc.setUpdated(json.optLong("updated"));
		doc.setNewBadge(json.optBoolean("newBadge"));
		doc.setTitle(json.optString("title"));
		doc.setBody(json.optString("body"));
		doc.setOpen(json.optLong("open"));
		doc.setClose(json.optLong("close"));
		doc.setLgAtcAttr(LgAtcAttr.generateLgAtcAttr(json.optJSONObject("lgAtcAttr")));
		return doc;
	}

	@Override
	public String toString() {
		return ModeToString.Mode2String(this);
	}
}
