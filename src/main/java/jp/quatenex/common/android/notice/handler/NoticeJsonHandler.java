package jp.quatenex.common.android.notice.handler;

import jp.quatenex.common.android.notice.commons.LogObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a response body to its parser. The model is turned back into JSON as well, so a parser
 * whose model is the body text rejects a body that is not a JSON object.
 */
public class NoticeJsonHandler<T> {
	private static final LogObject log = new LogObject("LAN-JsonHandler");

	private final NoticeJsonParser<T> parser;

	public NoticeJsonHandler(NoticeJsonParser<T> parser) {
		this.parser = parser;
	}

	public T handle(String body) throws JSONException {
		T model = parser.parseToModel(body);
		// parseToJson may return null, and then the model itself is logged. The JSON is used only
		// for the log and is never returned.
		JSONObject json = parser.parseToJson(model);
		log.debug(json != null ? json : model);
		return model;
	}
}
