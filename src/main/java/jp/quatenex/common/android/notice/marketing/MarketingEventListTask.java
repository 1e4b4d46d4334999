/*
 * Fetches the marketing event list for one category and parses it with MarketingEventListData.
 * When both the result pack and its data are non-null, the parsed list goes through
 * NotificationUtil.filterMarketingEvent. The same pack is then returned, so the caller receives
 * the object that the filter was given.
 */
package jp.quatenex.common.android.notice.marketing;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;

public class MarketingEventListTask extends NoticeAsyncTask<MarketingEventListData> {

    /**
     * Only used to build the list URL through ApiHelper.
     */
    private String category;
    
    public MarketingEventListTask(String category, LineNoticeCallback<MarketingEventListData> callback) {
        super(callback);
        this.category = category;
    }
    
    @Override
    protected NoticeApiResultPack<MarketingEventListData> getApiResult() {
        LineNoticeGetter<MarketingEventListData> lineEventGetter = new LineNoticeGetter<MarketingEventListData>();
        
        // A fresh MarketingEventListData serves as the parser and, because its parseToModel
        // returns itself, also as the resulting model.
        NoticeJsonHandler<MarketingEventListData> responseHandler = new NoticeJsonHandler<MarketingEventListData>(
                new MarketingEventListData());
        
        lineEventGetter.setJsonHandler(responseHandler);
        final NoticeApiResultPack<MarketingEventListData> result = lineEventGetter.getData(ApiHelper.getMarketingEventListUrl(category));

        if (result != null && result.getData() != null) {
            NotificationUtil.filterMarketingEvent(result.getData());
        }
        
        return result;
    }

}
