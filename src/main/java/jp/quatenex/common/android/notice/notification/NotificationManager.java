package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;

/**
 * Fetches the notices, keeps the ones to show, and starts the notice screen for them.
 */
public class NotificationManager {
	private static LogObject log = new LogObject("LAN-NotificationManager");

	private static boolean running = false;
	private static Activity notificationInstance;
	private static NoticeOption lastOption;
	private static ArrayList<String> lastLgCategorys;

	/**
	 * Fetches the notices of the option's types and the categories, drops those out of date, read
	 * for good or not aimed at this device, and keeps them for the notice screen and banners. With
	 * show, the notice screen is started (unless it is already running). remoteCall false reuses the
	 * notices of the last request when there are some, without asking the server. The callback,
	 * which may be null, gets the notices kept.
	 */
	public static void executeNotices(boolean show, boolean remoteCall, NoticeOption option, ArrayList<String> lgCategorys,
			LineNoticeCallback<UnifiedNotices> callback) {
		// These are stored before the task starts, so syncNoticeWithServer repeats this request
		// even if it fails or is still running. Before the first call, both are null.
		lastOption = option;
		lastLgCategorys = lgCategorys;
		new NoticeListTask(show, remoteCall, option, lgCategorys, callback).executeParallel();
	}

	/**
	 * Fetches the notices again with the last request's settings and replaces the queue.
	 */
	public static void syncNoticeWithServer() {
		executeNotices(false, true, lastOption, lastLgCategorys, null);
	}

	/**
	 * The last request's notices shown in the banner view, of the given types (any type when null),
	 * with their stored images.
	 */
	public static List<NotificationData> getBanners(String bannerViewId, ArrayList<NotificationType> types) {
		List<NotificationData> banners = new ArrayList<NotificationData>();
		UnifiedNotices notices = NotificationDataManager.getLastNotices();
		// This is null before the first successful request, and then an empty list is returned.
		if (notices == null) {
			return banners;
		}
		NotificationPrefDBHelper dbHelper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
		for (NotificationData notice : notices.notifications) {
			// A parsed notice has an empty string, not null, when bannerViewId is missing.
			if (notice.getBannerViewId().equals(bannerViewId) && (types == null || types.contains(notice.getType()))) {
				// This opens and closes the database once per matching notice, and a notice whose
				// image has not been downloaded yet gets null. The image is set on the shared
				// notice object, so the queued notice carries it too.
				notice.setBannerImage(dbHelper.getBannerImg(notice.getImageUrl(), notice.getId()));
				banners.add(notice);
			}
		}
		return banners;
	}

	public static synchronized void setRunning(boolean running) {
		NotificationManager.running = running;
	}

	public static synchronized boolean isRunning() {
		return running;
	}

	public static void setNotificationInstance(Activity activity) {
		notificationInstance = activity;
	}

	public static Activity getNotificationInstance() {
		return notificationInstance;
	}

	private static class NoticeListTask extends NoticeAsyncTask<UnifiedNotices> {
		private boolean show;
		private boolean remoteCall;
		private NoticeOption option;
		private ArrayList<String> lgCategorys;

		NoticeListTask(boolean show, boolean remoteCall, NoticeOption option, ArrayList<String> lgCategorys,
				LineNoticeCallback<UnifiedNotices> callback) {
			super(callback);
			this.show = show;
			this.remoteCall = remoteCall;
			this.option = option;
			this.lgCategorys = lgCategorys;
		}

		@Override
		protected NoticeApiResultPack<UnifiedNotices> getApiResult() {
			NoticeApiResultPack<UnifiedNotices> result;
			UnifiedNotices lastNotices = NotificationDataManager.getLastNotices();
			// With remoteCall false but no earlier result, the server is asked anyway. The list is
			// copied, so whatever filterNotices does to it leaves the stored result untouched.
			if (!remoteCall && lastNotices != null) {
				UnifiedNotices copy = new UnifiedNotices();
				copy.timestamp = lastNotices.timestamp;
				copy.notifications.addAll(lastNotices.notifications);
				result = new NoticeApiResultPack<UnifiedNotices>(copy);
			} else {
				LineNoticeGetter<UnifiedNotices> getter = new LineNoticeGetter<UnifiedNotices>();
				getter.setJsonHandler(new NoticeJsonHandler<UnifiedNotices>(new UnifiedNotices()));
				// Without an option, null is passed as the types.
				result = getter.getData(ApiHelper.getNoticeListUrl(option != null ? option.getTypes() : null, lgCategorys));
			}
			if (result.getData() != null) {
				// This runs on the background thread for local and remote results alike, so a
				// reused result is filtered again against the current read state.
				NotificationUtil.filterNotices(result.getData());
			}
			return result;
		}

		@Override
		protected void postExecute(NoticeCallbackResult<UnifiedNotices> result) {
			log.debug(result);
			// On failure, the stored notices, the queue and the screen are all left as they were.
			if (!result.isSuccess()) {
				return;
			}
			// This replaces the queue even while the notice screen is showing it.
			NotificationDataManager.setLastNotices(result.getData());
			for (NotificationData notice : result.getData().notifications) {
				if (StringUtils.isNotEmpty(notice.getImageUrl())) {
					// One download starts per notice that has an image, and this happens again on
					// every successful request.
					new ImageDownloadTask(notice.getImageUrl(), notice.getId()).execute();
				}
			}
			// The flag set through setRunning keeps a second notice screen from starting while one
			// is up.
			if (show && !isRunning()) {
				Context context = LineNoticeConfig.getContext();
				Intent intent = new Intent(context, NotificationConfig.getNotificationActivity());
				// The context from LineNoticeConfig need not be an Activity, and starting an
				// Activity from any other context requires NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
