/*
 * Parses one notice object into fields that are read through getters. bannerImage is not part of
 * the JSON and is only set later through setBannerImage. Only id and type are required, and each
 * throws JSONException when absent. Every other field falls back to an empty string, 0 or false,
 * except close, which falls back to Long.MAX_VALUE. parseToJson returns null, so NoticeJsonHandler
 * logs the model itself.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notice of the notice list. parseToModel fills this instance and returns it, so each notice
 * string needs its own object.
 */
public class NotificationData extends NoticeJsonParser<NotificationData> {
	private long id;
	private NotificationType type;
	private String category;
	private String title;
	private String body;
	private long open;
	private long close;
	private String contentUrl;
	private boolean repeat;
	private int format;
	private String linkUrl;
	private String marketAppLink;
	private boolean whiteList;
	private String bannerViewId;
	private String imageUrl;
	/**
	 * Null until set, and still null after getBanners when no image is stored for the URL and id.
	 */
	private byte[] bannerImage;
	private List<NotificationTarget> targets;

	@Override
	public JSONObject parseToJson(NotificationData model) throws JSONException {
		return null;
	}

	/**
	 * A type the SDK does not know throws IllegalArgumentException.
	 */
	@Override
	public NotificationData parseToModel(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		id = json.getLong("id");
		// valueOf matches the constant name exactly, including case.
		type = NotificationType.valueOf(json.getString("type"));
		category = json.optString("category");
		title = json.optString("title");
		body = json.optString("body");
		open = json.optLong("open");
		// An absent close becomes Long.MAX_VALUE rather than 0, so it sorts after any real time
		// value.
		close = json.optLong("close", Long.MAX_VALUE);
		contentUrl = json.optString("contentUrl");
		repeat = json.optBoolean("repeat");
		format = json.optInt("format");
		linkUrl = json.optString("linkUrl");
		marketAppLink = json.optString("marketAppLink");
		whiteList = json.optBoolean("whiteList");
		bannerViewId = json.optString("bannerViewId");
		imageUrl = json.optString("imageUrl");
		// targets stays null, not an empty list, when the array is absent, so readers of
		// getTargets must handle null.
		JSONArray jsonTargets = json.optJSONArray("targets");
		if (jsonTargets != null) {
			targets = new ArrayList<NotificationTarget>();
			for (int i = 0; i < jsonTargets.length(); i++) {
				JSONObject jsonTarget = jsonTargets.getJSONObject(i);
				NotificationTarget target = new NotificationTarget();
				// Each target needs type, value and condition; one absent key throws JSONException
				// and fails the whole notice.
				target.setType(jsonTarget.getString("type"));
				target.setValue(jsonTarget.getString("value"));
				target.setCondition(jsonTarget.getString("condition"));
				targets.add(target);
			}
		}
		// Returns this same object, so the handler's model and this parser are one instance.
		return this;
	}

	public long getId() {
		return id;
	}

	public NotificationType getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public long getOpen() {
		return open;
	}

	public long getClose() {
		return close;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public boolean isRepeat() {
		return repeat;
	}

	/** The button layout of a popup notice (2, 3 or 4; anything else is a single OK). */
	public int getFormat() {
		return format;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getMarketAppLink() {
		return marketAppLink;
	}

	/** Set by the server on a maintenance notice when the user may pass the maintenance. */
	public boolean isWhiteList() {
		return whiteList;
	}

	public String getBannerViewId() {
		return bannerViewId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** The banner image stored by ImageDownloadTask; filled by NotificationManager.getBanners. */
	public byte[] getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(byte[] bannerImage) {
		this.bannerImage = bannerImage;
	}

	public List<NotificationTarget> getTargets() {
		return targets;
	}

	@Override
	public String toString() {
		return ModeToString.Mode2String(this);
	}
}
