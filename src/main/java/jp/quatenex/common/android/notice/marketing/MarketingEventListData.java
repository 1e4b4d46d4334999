/*
 * Parses a marketing event list response. It reads lastRv, count and timestamp from the "result"
 * object, then turns each non-empty entry of its "notifications" array into a MarketingEventData
 * through that class's own parseToModel.
 */
package jp.quatenex.common.android.notice.marketing;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingEventListData extends NoticeJsonParser<MarketingEventListData>{

    public long lastRv;
    
    public long timestamp;
    
    public int count;
    
    public ArrayList<MarketingEventData> notifications;
    
    
    @Override
    public JSONObject parseToJson(MarketingEventListData model) throws JSONException {
        return null;
    }
    
    @Override
    public MarketingEventListData parseToModel(String jsonStr) throws JSONException {
        
        // The body must contain a "result" object; all the fields below are read from it.
        final JSONObject jsonResult = new JSONObject(jsonStr).optJSONObject("result");
        

        this.lastRv = jsonResult.optLong("lastRv");
        // Taken from the JSON as sent, not recounted from the notifications that get parsed.
        this.count = jsonResult.optInt("count");
        this.timestamp = jsonResult.optLong("timestamp");

        final JSONArray jsonArray = jsonResult.optJSONArray("notifications");
        
        if (jsonArray != null) {
            this.notifications = new ArrayList<MarketingEventData>(4);
            String eventString;
            for (int i=0; i < jsonArray.length(); i++) {
                // optString gives an object element's JSON text, which MarketingEventData parses
                // again; elements that yield an empty string are skipped.
                eventString = jsonArray.optString(i);
                if (StringUtils.isNotEmpty(eventString)) {
                    this.notifications.add(
                            new MarketingEventData().parseToModel(eventString));
                }
            }
        }
        
        
        return this;
    }
    
    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }

}
