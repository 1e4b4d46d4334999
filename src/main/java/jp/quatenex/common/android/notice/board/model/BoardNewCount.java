/*
 * Fills the instance it is called on from the response and returns it. A body without result or
 * result.count throws JSONException, while an absent timestamp reads as 0. parseToJson returns
 * null, so NoticeJsonHandler logs the model itself.
 */
package jp.quatenex.common.android.notice.board.model;

import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Count of the board documents that are new since the last board request, parsed from
 * result.{count,timestamp}.
 */
public class BoardNewCount extends NoticeJsonParser<BoardNewCount> {

	public int count;

	public long timestamp;

	@Override
	public JSONObject parseToJson(BoardNewCount model) throws JSONException {
		return null;
	}

	@Override
	public BoardNewCount parseToModel(String jsonStr) throws JSONException {
		final JSONObject jsonResult = new JSONObject(jsonStr).getJSONObject("result");
		this.count = jsonResult.getInt("count");
		this.timestamp = jsonResult.optLong("timestamp");
		return this;
	}

	@Override
	public String toString() {
		return ModeToString.Mode2String(this);
	}
}
