package jp.quatenex.common.android.notice.board;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.util.NoticePreference;

/**
 * Fetches one page of board documents older than oldestId, in the given categories.
 */
public class BoardDocumentListTask extends NoticeAsyncTask<DocumentList> {

	private String category;
	private long oldestId;
	private boolean updateTimestamp;
	private ArrayList<String> lgCategorys;

	public BoardDocumentListTask(String category, long oldestId, boolean updateTimestamp, ArrayList<String> lgCategorys,
			LineNoticeCallback<DocumentList> callback) {
		super(callback);
		this.category = category;
		this.oldestId = oldestId;
		this.updateTimestamp = updateTimestamp;
		this.lgCategorys = lgCategorys;
	}

	@Override
	protected NoticeApiResultPack<DocumentList> getApiResult() {
		LineNoticeGetter<DocumentList> apiGetter = new LineNoticeGetter<DocumentList>();
		apiGetter.setJsonHandler(new NoticeJsonHandler<DocumentList>(new DocumentList()));

		// The page size comes from the board's settings, so getBoardInfo must know this category.
		int size = BoardManager.getBoardInfo(category).listSize;
		// oldestId 0 asks for the newest page.
		return apiGetter.getData(ApiHelper.getBoardDocumentListUrl(category, oldestId, size, lgCategorys));
	}

	@Override
	protected void postExecute(NoticeCallbackResult<DocumentList> cbr) {
		// The same keys as BoardHelpContentTask: the board counts as read now.
		if (cbr.isSuccess() && updateTimestamp) {
			// Only a successful fetch with updateTimestamp marks the board read. Both keys end in
			// the category, so each board keeps its own time and count.
			NoticePreference.saveLong("board_request_timestamp_" + category, System.currentTimeMillis());
			NoticePreference.saveInt("new_document_count_" + category, 0);
		}
	}
}
