package jp.quatenex.common.android.notice.notification.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.marketing.MarketingEventData;
import jp.quatenex.common.android.notice.marketing.MarketingEventListData;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.util.DeviceUtil;

public class NotificationUtil {

	public enum ValidDateOption {
		/** open <= now <= close */
		BETWEEN_OPEN_CLOSE
	}

	/**
	 * Both ends are inclusive, in epoch milliseconds. With open 1000, close 2000 and now 2000, the
	 * date is valid.
	 */
	public static boolean isValidDate(long open, long close, ValidDateOption option) {
		long now = System.currentTimeMillis();
		switch (option) {
		case BETWEEN_OPEN_CLOSE:
		default:
			return open <= now && now <= close;
		}
	}

	/**
	 * Removes from data.notifications the events outside their open/close dates, those read with
	 * repeat false, and those whose targets leave this device out.
	 */
	public static void filterMarketingEvent(MarketingEventListData data) {
		if (data.notifications == null) {
			return;
		}
		Iterator<MarketingEventData> iter = data.notifications.iterator();
		while (iter.hasNext()) {
			MarketingEventData event = iter.next();
			// The date check runs first, so events outside their dates skip the preference
			// database lookup.
			if (!isValidDate(event.open, event.close, ValidDateOption.BETWEEN_OPEN_CLOSE) || isNotShowAgain(event.id)
					|| !isTargeted(event.getTargets())) {
				iter.remove();
			}
		}
	}

	/**
	 * The same filter for the notices of a notice request.
	 */
	public static void filterNotices(UnifiedNotices notices) {
		// notices.notifications starts as an empty list, so unlike filterMarketingEvent there is
		// no null check.
		Iterator<NotificationData> iter = notices.notifications.iterator();
		while (iter.hasNext()) {
			NotificationData notice = iter.next();
			if (!isValidDate(notice.getOpen(), notice.getClose(), ValidDateOption.BETWEEN_OPEN_CLOSE) || isNotShowAgain(notice.getId())
					|| !isTargeted(notice.getTargets())) {
				iter.remove();
			}
		}
	}

	/**
	 * Records the notice as read; with repeat false it is not shown again.
	 */
	public static void notifytReadNotification(long id, boolean repeat) {
		// LineNoticeConfig must already hold a context.
		new NotificationPrefDBHelper(LineNoticeConfig.getContext()).insertReadNotification(id, repeat);
	}

	private static boolean isNotShowAgain(long id) {
		return new NotificationPrefDBHelper(LineNoticeConfig.getContext()).isNotShowAgain(id);
	}

	/**
	 * A maintenance notice that the server marked as passable for this user.
	 */
	public static boolean isWhiteListMaintenance(NotificationData notice) {
		return notice.getType() == NotificationType.maintenance && notice.isWhiteList();
	}

	/**
	 * Every target must hold. A target's type names the device attribute (country, language,
	 * platformVer, appVer or device) and its value lists comma-separated values; the condition
	 * "include" wants the attribute among them, "exclude" wants it absent. Other types and
	 * conditions hold.
	 */
	public static boolean isTargeted(List<NotificationTarget> targets) {
		if (targets == null) {
			return true;
		}
		for (NotificationTarget target : targets) {
			String attribute = getTargetAttribute(target.getType());
			// A target type with no attribute never leaves the device out.
			if (attribute == null) {
				continue;
			}
			// Values are split at commas with any surrounding whitespace and matched exactly and
			// case-sensitively. With value "JP, KR" and country "JP", the device is listed.
			boolean listed = Arrays.asList(target.getValue().split("\\s*,\\s*")).contains(attribute);
			// A condition other than include or exclude never leaves the device out.
			if ("include".equals(target.getCondition()) && !listed) {
				return false;
			}
			if ("exclude".equals(target.getCondition()) && listed) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives null for an unknown type. Attributes are used as they are, not normalised. An
	 * unreadable appVer is "", which no include list matches.
	 */
	private static String getTargetAttribute(String type) {
		if ("country".equals(type)) {
			return LineNoticeConfig.getCountry();
		} else if ("language".equals(type)) {
			return LineNoticeConfig.getLanguage();
		} else if ("platformVer".equals(type)) {
			return DeviceUtil.getPlatformVer();
		} else if ("appVer".equals(type)) {
			return DeviceUtil.getAppVer();
		} else if ("device".equals(type)) {
			return DeviceUtil.getDevice();
		}
		return null;
	}
}
