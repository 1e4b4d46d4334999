/*
 * Holds one marketing event and fills itself from a JSON object string. parseToModel reads each
 * known key with the org.json opt getters, so an absent key leaves 0, an empty string or false. It
 * builds the dpi map and the target list only when those keys are present. It then copies every
 * top-level key into reserveMap as a string, so the raw values stay available beside the typed
 * fields. parseToModel returns the instance itself, so one object serves as both parser and
 * result.
 */
package jp.quatenex.common.android.notice.marketing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;
import jp.quatenex.common.android.notice.util.ModeToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingEventData extends NoticeJsonParser<MarketingEventData> {

    public long id;

    public long revision;

    public String type;

    public String title;

    public long open;

    public long close;

    public boolean immediately;
    
    public boolean repeat;
    
    public boolean startupOnly;
    
    public String status;
    
    /**
     * Filled from the "dpi" JSON object with each value as a string; left unchanged when that key
     * is missing, so it is null on a fresh instance.
     */
    public Map<String, String> dpi;
    
    public String format;
    
    public String bgType;
    
    /**
     * Every top-level key of the parsed JSON, including the ones already read, with nested objects
     * or arrays held as their JSON text.
     */
    public Map<String, String> reserveMap;
    
    public long exposureTime;

    public String keywords;
    
    public List<NotificationTarget> getTargets() {
        return targets;
    }

    /**
     * Null unless the parsed JSON had a "targets" array.
     */
    private List<NotificationTarget> targets;
    
    private static final String NOTIFICATION_JSON_KEY_TARGETS = "targets";
    private static final String NOTIFICATION_TARGET_JSON_KEY_TYPE = "type";
    private static final String NOTIFICATION_TARGET_JSON_KEY_VALUE = "value";
    private static final String NOTIFICATION_TARGET_JSON_KEY_CONDITION = "condition";
    
    @Override
    public JSONObject parseToJson(MarketingEventData model) throws JSONException {
        return null;
    }

    @Override
    public MarketingEventData parseToModel(String jsonStr) throws JSONException {
        final JSONObject json = new JSONObject(jsonStr);
        this.id = json.optLong("id");
        this.revision = json.optLong("revision");
        this.title = json.optString("title");
        this.open = json.optLong("open");
        this.close = json.optLong("close");
        this.type = json.optString("type");
        this.format = json.optString("format");

        this.immediately = json.optBoolean("immediately");
        this.startupOnly = json.optBoolean("startupOnly");
        this.repeat = json.optBoolean("repeat");
        this.status = json.optString("status");
        
        
        final JSONObject dpiJson = json.optJSONObject("dpi");
        if (dpiJson != null) {
            Iterator<?> iterator = dpiJson.keys();
            // The 3 is only an initial capacity; any number of dpi keys is accepted.
            dpi = new HashMap<String, String>(3);
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = dpiJson.optString(key);
                dpi.put(key, value);
            }
        }
        
        this.bgType = json.optString("bgType");
        this.exposureTime = json.optLong("exposureTime");
        this.keywords = json.optString("keywords");

        final JSONArray jsonArray = json.optJSONArray(NOTIFICATION_JSON_KEY_TARGETS);
        if (jsonArray != null) {
            this.targets = getTargets(jsonArray);
        }
        

        // Runs after the typed fields, so a key such as "title" appears both in its field and in
        // reserveMap.
        Iterator<?> iterator = json.keys();
        reserveMap = new HashMap<String, String>(8);
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = json.optString(key);
            reserveMap.put(key, value);
        }
        
        
        return this;
    }
    
    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }
    
    private static List<NotificationTarget> getTargets(final JSONArray jsonArray) throws JSONException {
        List<NotificationTarget> targets = new ArrayList<NotificationTarget>();
        for (int i=0; i < jsonArray.length(); i++) {
            // Each array element must be a JSON object; any other element fails the cast and stops
            // the whole parse.
            final JSONObject jsonObj = (JSONObject)jsonArray.get(i);
            targets.add(toNotificationTargetFromJson(jsonObj.toString()));
        }
        return targets;
    }
    
    /**
     * Type, value and condition must all be present: getString throws JSONException when one is
     * missing, and that exception propagates out of parseToModel.
     */
    private static NotificationTarget toNotificationTargetFromJson(final String jsonStr)
            throws JSONException {
        final JSONObject json = new JSONObject(jsonStr);
        final NotificationTarget target = new NotificationTarget();
        target.setType(json.getString(NOTIFICATION_TARGET_JSON_KEY_TYPE));
        target.setValue(json.getString(NOTIFICATION_TARGET_JSON_KEY_VALUE));
        target.setCondition(json.getString(NOTIFICATION_TARGET_JSON_KEY_CONDITION));
        return target;
    }
    
}
