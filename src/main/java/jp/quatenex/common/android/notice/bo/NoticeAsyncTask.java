package jp.quatenex.common.android.notice.bo;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.commons.CustomAsyncTask;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;

/**
 * One notice API request: preApiExecute may stop it with a result, getApiResult runs in the
 * background, then postExecute and the callback run on the main thread.
 */
public abstract class NoticeAsyncTask<T> extends CustomAsyncTask<Void, Void, NoticeCallbackResult<T>> {
	private final LineNoticeCallback<T> callback;

	public NoticeAsyncTask(LineNoticeCallback<T> callback) {
		this.callback = callback;
	}

	/**
	 * Returns null to go on with the request, or the result to deliver instead.
	 */
	protected NoticeCallbackResult<T> preApiExecute() {
		return null;
	}

	protected abstract NoticeApiResultPack<T> getApiResult();

	protected void postExecute(NoticeCallbackResult<T> result) {
	}

	public void executeParallel() {
		// Runs on THREAD_POOL_EXECUTOR, so several requests can be in flight at once.
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected NoticeCallbackResult<T> doInBackground(Void... params) {
		// preApiExecute runs on the background thread, not on the main one.
		NoticeCallbackResult<T> pre = preApiExecute();
		if (pre != null) {
			return pre;
		}
		NoticeApiResultPack<T> pack = getApiResult();
		// A null pack becomes a SERVER failure, so the callback always gets a result.
		if (pack == null) {
			return new NoticeCallbackResult<T>(new NoticeException(NoticeException.Type.SERVER, "no result"));
		}
		// An exception in the pack wins over any data it holds.
		if (pack.getException() != null) {
			return new NoticeCallbackResult<T>(pack.getException());
		}
		return new NoticeCallbackResult<T>(pack.getData());
	}

	@Override
	protected void onPostExecute(NoticeCallbackResult<T> result) {
		// postExecute runs before the callback, so anything it saves is already stored when the
		// callback runs.
		postExecute(result);
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
