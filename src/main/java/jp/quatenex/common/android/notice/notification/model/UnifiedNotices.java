package jp.quatenex.common.android.notice.notification.model;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notices of one notice request, the default types and the asked categories together, parsed
 * from result.{timestamp,notifications[]}. A notice of a type the SDK does not know is left out.
 */
public class UnifiedNotices extends NoticeJsonParser<UnifiedNotices> {
	private static LogObject log = new LogObject("LAN-UnifiedNotices");

	public long timestamp;

	public ArrayList<NotificationData> notifications = new ArrayList<NotificationData>();

	@Override
	public JSONObject parseToJson(UnifiedNotices model) throws JSONException {
		// Serialising is not supported; this always returns null.
		return null;
	}

	@Override
	public UnifiedNotices parseToModel(String jsonStr) throws JSONException {
		// A missing "result" object throws JSONException. A missing timestamp gives 0, and a
		// missing notifications array leaves the list empty.
		JSONObject jsonResult = new JSONObject(jsonStr).getJSONObject("result");
		timestamp = jsonResult.optLong("timestamp");
		JSONArray jsonArray = jsonResult.optJSONArray("notifications");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					// Each notice is parsed from its own JSON text. An unknown type throws
					// IllegalArgumentException, which drops only that notice.
					notifications.add(new NotificationData().parseToModel(jsonArray.getJSONObject(i).toString()));
				} catch (IllegalArgumentException e) {
					log.debug("unknown notice type " + jsonArray.getJSONObject(i).optString("type"));
				}
			}
		}
		// Results are parsed into this instance, so a second call appends to the same list.
		return this;
	}

	/** The first maintenance notice, or null when there is none. */
	public NotificationData getMaintenance() {
		for (NotificationData notice : notifications) {
			if (notice.getType() == NotificationType.maintenance) {
				return notice;
			}
		}
		return null;
	}

	public boolean isMaintenance() {
		return getMaintenance() != null;
	}

	/** True when a maintenance notice lets this user pass it. */
	public boolean isWhiteListUser() {
		NotificationData maintenance = getMaintenance();
		// Only the first maintenance notice decides, even when a later maintenance notice is a
		// white list.
		return maintenance != null && maintenance.isWhiteList();
	}

	@Override
	public String toString() {
		return ModeToString.Mode2String(this);
	}
}
