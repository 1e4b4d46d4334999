/*
 * Fetches one help document by id in the background and hands it to the callback as the raw
 * response string. getApiResult builds the document URL from the configured app id and the "help"
 * category, and LineNoticeGetter downloads it through a JSON handler backed by HelpContentParser.
 * On success, postExecute records the request time and clears the stored new-document count for
 * that category.
 */
package jp.quatenex.common.android.notice.board;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardHelpContentTask extends NoticeAsyncTask<String> {

	/**
	 * Filled by String.format with app id, category and document id; for example, app id "app1"
	 * and document "42" give "/v1/app1/android/help/document/42", which is appended to
	 * ApiHelper.getHost().
	 */
	public static final String BOARD_HELP_CONTENT_URL = "/v1/%s/android/%s/document/%s";

	private String category = "help";
	private String documentId;

	public BoardHelpContentTask(String documentId, LineNoticeCallback<String> callback) {
		super(callback);

		this.documentId = documentId;
	}

	@Override
	protected NoticeApiResultPack<String> getApiResult() {

		LineNoticeGetter<String> apiGetter = new LineNoticeGetter<String>();

		NoticeJsonHandler<String> nsJsonHandler= new NoticeJsonHandler<String>(new HelpContentParser());
		
		apiGetter.setJsonHandler(nsJsonHandler);

		String url = ApiHelper.getHost() +  String.format(BOARD_HELP_CONTENT_URL, LineNoticeConfig.getAppId(), category, documentId);
		
		NoticeApiResultPack<String> result = apiGetter.getData(url);

		return result;
	}

	@Override
	protected void postExecute(NoticeCallbackResult<String> cbr) {
		if (cbr.isSuccess()) {
			// Both preference keys end with the category, so with "help" they become
			// board_request_timestamp_help and new_document_count_help.
			NoticePreference.saveLong("board_request_timestamp_" + category, System.currentTimeMillis());
			NoticePreference.saveInt("new_document_count_" + category, 0);
		}
	}
	
	public static void getBoardHelpContent(String documentId, LineNoticeCallback<String> callback) {
		new BoardHelpContentTask(documentId, callback).executeParallel();
	}

	// 도움말 문서 응답 파서
	public final class HelpContentParser extends NoticeJsonParser<String> {

		// json 문자열을 model 항목으로 변환 한다.
		@Override
		public String parseToModel(String jsonStr) throws JSONException {
			// The model is the response text itself, passed on unchanged.
			return jsonStr;
		}

		@Override
		public JSONObject parseToJson(String response) throws JSONException {
			// Throws JSONException when the body is not a JSON object.
			JSONObject jsonObj = new JSONObject(response);
			return jsonObj;
		}
	}
}
