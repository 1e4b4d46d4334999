/*
 * Holds one board document (identity, revision, timestamps, badge flag, title, body, open/close
 * values) plus an optional nested LgAtcAttr of display attributes. LgAtcAttr converts to and from
 * org.json objects: seven named string fields map to same-named JSON keys, and any other key with
 * a non-empty value goes into reserveMap. The nested Builder returns new instances filled with
 * fixed literal values, with no attributes, with attributes, or with attributes and three reserve
 * entries.
 */
package jp.quatenex.common.android.notice.board.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentContent {
	private String id;
	private long revision;
	private long registered;
	private String fmtRegistered;
	private long updated;
	private boolean newBadge;
	private String title;
	private String body;

	private long open;
	private long close;

	/**
	 * Optional; Builder.build() leaves it null, and toString() then prints "null" for it.
	 */
	private LgAtcAttr lgAtcAttr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public long getRegistered() {
		return registered;
	}

	public void setRegistered(long registered) {
		this.registered = registered;
	}

	public String getFmtRegistered() {
		return fmtRegistered;
	}

	public void setFmtRegistered(String fmtRegistered) {
		this.fmtRegistered = fmtRegistered;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	public boolean isNewBadge() {
		return newBadge;
	}

	public void setNewBadge(boolean newBadge) {
		this.newBadge = newBadge;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getOpen() {
		return open;
	}

	public void setOpen(long open) {
		this.open = open;
	}

	public long getClose() {
		return close;
	}

	public void setClose(long close) {
		this.close = close;
	}

	public LgAtcAttr getLgAtcAttr() {
		return lgAtcAttr;
	}

	public void setLgAtcAttr(LgAtcAttr lgAtcAttr) {
		this.lgAtcAttr = lgAtcAttr;
	}

	/**
	 * The label for lgAtcAttr comes after the closing bracket, and its text comes from
	 * LgAtcAttr.toString().
	 */
	@Override
	public String toString() {
		return "DocumentContent [id=" + id + ", revision=" + revision + ", registered=" + registered + ", fmtRegistered=" + fmtRegistered + ", updated=" + updated + ", newBadge=" + newBadge
				+ ", title=" + title + ", body=" + body + "]lgAtcAttr:" + lgAtcAttr;
	}

	/**
	 * Each method returns a fresh instance, so callers may change the result without affecting
	 * later calls.
	 */
	public static final class Builder {
		public static DocumentContent build() {
			DocumentContent ret = new DocumentContent();
			ret.id = "123456";
			ret.revision = 100L;
			ret.registered = 200L;
			ret.fmtRegistered = "300";
			ret.updated = 400L;
			ret.newBadge = true;
			ret.title = "document title";
			ret.body = "document body";
			ret.open = 500;
			ret.close = 600;
			return ret;
		};

		/**
		 * Same values as build(), plus an LgAtcAttr with all seven named fields set and reserveMap
		 * left null.
		 */
		public static DocumentContent buildAttri() {
			DocumentContent ret = new DocumentContent();
			ret.id = "123456";
			ret.revision = 100L;
			ret.registered = 200L;
			ret.fmtRegistered = "300";
			ret.updated = 400L;
			ret.newBadge = true;
			ret.title = "document title";
			ret.body = "document body";
			ret.open = 500;
			ret.close = 600;

			ret.lgAtcAttr = new LgAtcAttr();
			ret.lgAtcAttr.noticeCategory = "600";
			ret.lgAtcAttr.listDisplayType = "700";
			ret.lgAtcAttr.bannerImageUrl1 = "800";
			ret.lgAtcAttr.bannerImageUrl2 = "900";

			ret.lgAtcAttr.subText = "600";
			ret.lgAtcAttr.linkType = "700";
			ret.lgAtcAttr.landingUrl = "800";
			return ret;
		}

		/**
		 * Same as buildAttri(), plus three reserve entries, so getJSON() emits ten keys for it.
		 */
		public static DocumentContent buildAttriReserve() {
			DocumentContent ret = new DocumentContent();
			ret.id = "123456";
			ret.revision = 100L;
			ret.registered = 200L;
			ret.fmtRegistered = "300";
			ret.updated = 400L;
			ret.newBadge = true;
			ret.title = "document title";
			ret.body = "document body";
			ret.open = 500;
			ret.close = 600;

			ret.lgAtcAttr = new LgAtcAttr();
			ret.lgAtcAttr.noticeCategory = "600";
			ret.lgAtcAttr.listDisplayType = "700";
			ret.lgAtcAttr.bannerImageUrl1 = "800";
			ret.lgAtcAttr.bannerImageUrl2 = "900";

			ret.lgAtcAttr.subText = "600";
			ret.lgAtcAttr.linkType = "700";
			ret.lgAtcAttr.landingUrl = "800";

			ret.lgAtcAttr.reserveMap = new HashMap<String, String>();
			ret.lgAtcAttr.reserveMap.put("reserve1", "r100");
			ret.lgAtcAttr.reserveMap.put("reserve2", "r200");
			ret.lgAtcAttr.reserveMap.put("reserve3", "r300");

			return ret;
		};
	}

	public static final class LgAtcAttr {

		/**
		 * The keys are the names of the seven named fields. The values are only `this` because
		 * only key membership is read, in generateLgAtcAttr, to separate named fields from reserve
		 * keys.
		 */
		private HashMap<String, Object> basicFileds = new HashMap<String, Object>(7);

		/**
		 * Null until a non-named key is parsed or a caller assigns it.
		 */
		public HashMap<String, String> reserveMap;

		public String noticeCategory;
		public String listDisplayType;

		public String bannerImageUrl1;
		public String bannerImageUrl2;
		public String subText;
		public String linkType;
		public String landingUrl;

		/**
		 * The key set must list exactly the names used in getJSON and generateLgAtcAttr; otherwise
		 * a named field read back from JSON would also land in reserveMap.
		 */
		public LgAtcAttr() {
			basicFileds.put("noticeCategory", this);
			basicFileds.put("listDisplayType", this);
			basicFileds.put("bannerImageUrl1", this);
			basicFileds.put("bannerImageUrl2", this);
			basicFileds.put("subText", this);
			basicFileds.put("linkType", this);
			basicFileds.put("landingUrl", this);
		}

		/**
		 * Writes the seven named fields first, then the reserve entries. A reserve key equal to a
		 * named field name therefore overwrites that field in the output.
		 */
		public static final JSONObject getJSON(final LgAtcAttr lgAtcAttr) {
			final JSONObject lgAtcAttrJSONObject = new JSONObject();
			try {
				lgAtcAttrJSONObject.put("noticeCategory", lgAtcAttr.noticeCategory);
				lgAtcAttrJSONObject.put("listDisplayType", lgAtcAttr.listDisplayType);
				lgAtcAttrJSONObject.put("bannerImageUrl1", lgAtcAttr.bannerImageUrl1);
				lgAtcAttrJSONObject.put("bannerImageUrl2", lgAtcAttr.bannerImageUrl2);
				lgAtcAttrJSONObject.put("subText", lgAtcAttr.subText);
				lgAtcAttrJSONObject.put("linkType", lgAtcAttr.linkType);
				lgAtcAttrJSONObject.put("landingUrl", lgAtcAttr.landingUrl);

				// Entries whose key or value is empty are skipped. For example, {"a":"1","b":""}
				// contributes only "a":"1".
				if (lgAtcAttr.reserveMap != null) {
					final Iterator<String> rmIter = lgAtcAttr.reserveMap.keySet().iterator();
					String key, value;
					while (rmIter.hasNext()) {
						key = rmIter.next();
						value = lgAtcAttr.reserveMap.get(key);
						if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
							lgAtcAttrJSONObject.put(key, value);
						}
					}
				}

			} catch (JSONException e) {
				// The exception is only logged, and the object built so far is still returned.
				Log.e("error", "getJSON:" + e);
			}
			if (LineNoticeConfig.isDebug()) {
				Log.d("lan", "LgAtcAttr getJSON:" + lgAtcAttrJSONObject.toString());
			}
			return lgAtcAttrJSONObject;
		}

		/**
		 * Returns null for null input. A missing named key becomes "" through optString rather
		 * than null. For example, {"linkType":"x","extra":"5","blank":""} gives linkType "x", the
		 * other six fields "", and reserveMap {extra=5}.
		 */
		public static final LgAtcAttr generateLgAtcAttr(JSONObject jsonObjcet) {
			LgAtcAttr lgAtcAttr = null;
			if (jsonObjcet != null) {

				lgAtcAttr = new LgAtcAttr();

				lgAtcAttr.noticeCategory = jsonObjcet.optString("noticeCategory");
				lgAtcAttr.listDisplayType = jsonObjcet.optString("listDisplayType");
				lgAtcAttr.bannerImageUrl1 = jsonObjcet.optString("bannerImageUrl1");
				lgAtcAttr.bannerImageUrl2 = jsonObjcet.optString("bannerImageUrl2");
				lgAtcAttr.subText = jsonObjcet.optString("subText");
				lgAtcAttr.linkType = jsonObjcet.optString("linkType");
				lgAtcAttr.landingUrl = jsonObjcet.optString("landingUrl");

				// Walks every key, including the named ones, which the basicFileds check then
				// excludes.
				final Iterator<String> jsonObjcetIter = jsonObjcet.keys();
				String key, value;
				while (jsonObjcetIter.hasNext()) {
					key = jsonObjcetIter.next();
					if (StringUtils.isNotEmpty(key) && !lgAtcAttr.basicFileds.containsKey(key)) {
						// The map is created on the first non-named key, before its value is
						// checked, so a JSON object whose only extra value is empty yields an
						// empty map rather than null.
						if (lgAtcAttr.reserveMap == null) {
							lgAtcAttr.reserveMap = new HashMap<String, String>(3);
						}
						// optString turns non-string values, such as numbers, into their string
						// form.
						value = jsonObjcet.optString(key);
						if (StringUtils.isNotEmpty(value)) {
							lgAtcAttr.reserveMap.put(key, value);
						}
					}
				}

			}
			return lgAtcAttr;
		}

		/**
		 * Reserve entries are printed in a sorted key order rather than map iteration order.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("noticeCategory :").append(noticeCategory);
			sb.append("listDisplayType :").append(listDisplayType);
			sb.append("bannerImageUrl1 :").append(bannerImageUrl1);
			sb.append("bannerImageUrl2 :").append(bannerImageUrl2);
			sb.append("subText :").append(subText);
			sb.append("linkType :").append(linkType);
			sb.append("landingUrl :").append(landingUrl);
			sb.append("reserveMap :").append("{");
			if (reserveMap != null) {
				final Iterator<String> reserveIter = reserveMap.keySet().iterator();
				String key = null;
				final ArrayList<String> list = new ArrayList<String>();

				while (reserveIter.hasNext()) {
					key = reserveIter.next();
					list.add(key);
				}
				// Orders keys by ascending String.hashCode().
				Collections.sort(list, new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						return lhs.hashCode() > rhs.hashCode() ? 1 : -1;
					}
				});

				String value;
				for (String curKey : list) {
					value = reserveMap.get(curKey);
					sb.append(curKey).append(":").append(value);
				}
			}
			sb.append("}");
			sb.append("}");
			return sb.toString();
		}
	}
}
