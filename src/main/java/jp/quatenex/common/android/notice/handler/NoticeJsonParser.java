package jp.quatenex.common.android.notice.handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a response body into a model, and a model back into JSON.
 */
public abstract class NoticeJsonParser<T> {

	public abstract T parseToModel(String jsonStr) throws JSONException;

	/**
	 * This may return null; NoticeJsonHandler then logs the model instead.
	 */
	public abstract JSONObject parseToJson(T model) throws JSONException;
}
