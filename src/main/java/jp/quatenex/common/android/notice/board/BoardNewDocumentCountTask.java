/*
 * Builds the new-count request for one category from that category's stored request time. On
 * success it stores the parsed count under a per-category key. The category string goes into the
 * URL and into both preference keys, so a saved count is read back with the same category name.
 */
package jp.quatenex.common.android.notice.board;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.util.NoticePreference;

/**
 * Counts the board documents registered since the board was last requested, and stores the count.
 */
public class BoardNewDocumentCountTask extends NoticeAsyncTask<BoardNewCount> {

	private String category;
	private ArrayList<String> lgCategorys;

	public BoardNewDocumentCountTask(String category, ArrayList<String> lgCategorys, LineNoticeCallback<BoardNewCount> callback) {
		super(callback);
		this.category = category;
		this.lgCategorys = lgCategorys;
	}

	@Override
	protected NoticeApiResultPack<BoardNewCount> getApiResult() {
		LineNoticeGetter<BoardNewCount> apiGetter = new LineNoticeGetter<BoardNewCount>();
		// A fresh BoardNewCount is made for each task, because its parseToModel fills the instance
		// it is called on.
		apiGetter.setJsonHandler(new NoticeJsonHandler<BoardNewCount>(new BoardNewCount()));

		// When no request time is stored for the category, since is 0.
		long since = NoticePreference.getLong("board_request_timestamp_" + category, 0);
		return apiGetter.getData(ApiHelper.getBoardNewCountUrl(category, since, lgCategorys));
	}

	@Override
	protected void postExecute(NoticeCallbackResult<BoardNewCount> cbr) {
		if (cbr.isSuccess()) {
			// A failed request stores nothing, so the last saved count stays.
			NoticePreference.saveInt("new_document_count_" + category, cbr.getData().count);
		}
	}
}
