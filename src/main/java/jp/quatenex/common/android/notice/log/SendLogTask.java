/*
 * Sends a log request for a sub-category and id through the notice API layer and treats the
 * server's JSON reply as a plain string. Before the call, preApiExecute checks that
 * LineNoticeConfig can supply a context. If it cannot, preApiExecute produces an ILLEGAL_PARAMETER
 * error result. getApiResult then fetches the URL that ApiHelper builds for the log, and
 * postExecute only writes the outcome to the debug log.
 */
package jp.quatenex.common.android.notice.log;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLogTask extends NoticeAsyncTask<String>{
    private static LogObject log = new LogObject("LAN-SendLogTask");

    /**
     * Both values are passed unchanged to ApiHelper.getSendLogUrl when the request is made.
     */
    private String subCategory;
    private String id;
    

    public SendLogTask(String subCategory, String id, LineNoticeCallback<String> callback) {
        super(callback);
        this.subCategory = subCategory;
        this.id = id;
    }

    @Override
    protected NoticeCallbackResult<String> preApiExecute() {
        // Stays null unless the context check fails, so a normal run returns null from this
        // method.
        NoticeCallbackResult<String> result = null;

        try {
            // The returned context is discarded; only whether the call throws matters here.
            LineNoticeConfig.getContext();
        } catch (Exception e) {
            log.error("AppInfoTask context is null");
            final NoticeException apiException = new NoticeException(NoticeException.Type.ILLEGAL_PARAMETER, "context is null");
            result = new NoticeCallbackResult<String>(apiException);
            return result;
        } 
 
        return result;
    }

    @Override
    protected NoticeApiResultPack<String> getApiResult() {
        LineNoticeGetter<String> lineEventGetter = new LineNoticeGetter<String>();
        
        NoticeJsonHandler<String> responseHandler = new NoticeJsonHandler<String>(
                new NoticeJsonParser<String>() {
                    @Override
                    public JSONObject parseToJson(String data) throws JSONException {
                        return new JSONObject(data);
                    }
                    @Override
                    public String parseToModel(String jsonStr) throws JSONException {
                        return jsonStr;
                    }
                });
        
        lineEventGetter.setJsonHandler(responseHandler);
        NoticeApiResultPack<String> result = lineEventGetter.getData(ApiHelper.getSendLogUrl(subCategory, id));
        return result;
    }


    @Override
    protected void postExecute(NoticeCallbackResult<String> result) {
        // No data is stored or forwarded here; the result is only logged.
        log.debug(result);
    }

    

    

}
