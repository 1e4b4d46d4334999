/*
 * Drives a notice-display activity through delegation: the host Activity forwards its lifecycle
 * and key events here. On each resume, the code reads the shared last-notice list from
 * NotificationDataManager and picks the first entry whose open/close window contains now. That
 * entry is shown as a full-screen page or as a dialog, according to its type. Every normal exit
 * path marks the notice read, removes it from the shared list and calls showNoticesByOrder again,
 * so notices appear one at a time; when none remain, the listener is told and the activity
 * finishes. NotificationManager's static running flag and activity instance are set and cleared
 * across onCreate, onResume, onPause and onDestroy.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;
import jp.quatenex.common.android.notice.notification.view.DialogBuilder;
import jp.quatenex.common.android.notice.notification.view.EventPageBaseView;
import jp.quatenex.common.android.notice.notification.view.EventPageView;
import jp.quatenex.common.android.notice.notification.view.SystemDialogBuilder;
import jp.quatenex.common.android.notice.res.NoticeLanguage;
import jp.quatenex.common.android.notice.util.LanLinkUtil;

public class NoticeNotificationActivityImpl {
	private static LogObject log = new LogObject("LAN-Activity");
	
	/**
	 * Host activity that owns every view and dialog created here; finish and moveTaskToBack are
	 * called on it.
	 */
	private Activity activity;
	
	/**
	 * Notice picked by the last showNoticesByOrder call; the page read and close handlers
	 * dereference it whenever a page is showing.
	 */
	private NotificationData currentNotification = null;

	/**
	 * Last dialog shown. onPause dismisses it, but its notice stays in the shared list, so the
	 * next onResume builds the same dialog again.
	 */
	private Dialog mCurrentDialog = null;
	
	private EventPageBaseView eventPage = null;
	
	/**
	 * Set only when onResume finds the running flag false, that is, after an onPause. onCreate
	 * sets the flag true, so the first resume leaves this false. updateNotifications reads it to
	 * decide whether to resync with the server.
	 */
	private boolean mIsShowingResumed = false;
	
	public NoticeNotificationActivityImpl(Activity activity){
		this.activity = activity;
	}

	/**
	 * Registers this activity as the shared notification instance before any notice is shown. Link
	 * handlers later fetch it back through NotificationManager. The requested orientation is
	 * changed only when NotificationConfig specifies one.
	 */
	public void onCreate(Bundle savedInstanceState) {
		log.debug("NoticeNotificationActivity onCreate");
		NotificationManager.setRunning(true);
		NotificationManager.setNotificationInstance(this.activity);
		if (NotificationConfig.getOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			this.activity.setRequestedOrientation(NotificationConfig.getOrientation());
		}
	}

	/**
	 * Example: after a pause, running is false, so it becomes true and mIsShowingResumed true;
	 * with a list of 3 notices the first valid one is shown, and with an empty or null list the
	 * activity finishes at once.
	 */
	public void onResume() {
		log.debug("NoticeNotificationActivity onResume");
		if (!NotificationManager.isRunning()) {
			NotificationManager.setRunning(true);
			mIsShowingResumed = true;
		}
		
		List<NotificationData> notifications = NotificationDataManager.getLastNoticeList();
		if (notifications == null || notifications.isEmpty()) {
			finishWithEvent();
		} else {
			log.debug("onResume noticeList cnt:" + notifications.size());
			showNoticesByOrder();
		}
	}

	/**
	 * Clears the running flag and the resumed marker, and dismisses an open dialog without
	 * removing its notice from the list.
	 */
	public void onPause() {
		log.debug("NoticeNotificationActivity onPause");
		NotificationManager.setRunning(false);
		mIsShowingResumed = false;

		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
	}

	/**
	 * Unregisters the shared instance and drops the page view and references. The shared notice
	 * list is not touched here.
	 */
	public void onDestroy() {
		log.debug("NoticeNotificationActivity onDestroy");
		NotificationManager.setNotificationInstance(null);
		if (eventPage != null) {
			eventPage.removeAllViews();
		}
		eventPage = null;
		mCurrentDialog = null;
		currentNotification = null;
	}
	
	/**
	 * The back key is always consumed: it closes a page notice if one exists and then shows the
	 * next notice. Any other key returns false so the host activity handles it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closeEventWebView();
				break;
			default:
				ret = false;
		}
		
		return ret;
	}

	/**
	 * Synchronized on this object, because dialog callbacks, page callbacks and onResume all
	 * re-enter it. Example: with list [A, whose close date has passed, B, which is open now], B is
	 * shown; A is skipped but stays in the list.
	 */
	private synchronized void showNoticesByOrder() {
		List<NotificationData> notifications = NotificationDataManager.getLastNoticeList();
		if (notifications == null || notifications.isEmpty()) {
			finishWithEvent();
		} else {
			NotificationData notice = null;
			for (NotificationData each : notifications) {
				if (NotificationUtil.isValidDate(each.getOpen(), each.getClose(), NotificationUtil.ValidDateOption.BETWEEN_OPEN_CLOSE)) {
					notice = each;
					break;
				}
			}
			if (notice == null) {
				finishWithEvent();
			} else {
				log.debug("show notice id:" + notice.getId() + " type:" + notice.getType() + " title:" + notice.getTitle());
				currentNotification = notice;
				
				NotificationType type = notice.getType();
				// page becomes a full-screen web view. banner2 is skipped without being shown.
				// Every other type, including unknown ones, goes to the popup path.
				switch (type) {
					case page:
						showPageNotice(notice);
						break;
					case banner2:
						showBannerNotice2(notice);
						break;
					case system:
					case update:
					case forceupdate:
					case maintenance:
						showPopupNotice(notice);
						break;
					default:
						showPopupNotice(notice);
				}
			}
		}
	}

	/**
	 * Notifies the optional listener before finishing, so it fires exactly once per finish call
	 * made here.
	 */
	private void finishWithEvent() {
		AbstractLineNoticeListener listener = LineNoticeConfig.getListener();
		if (listener != null) {
			listener.onFinishShowNotifications();
		}
		activity.finish();
	}

	/**
	 * Replaces any earlier page view and makes the new view the activity's whole content.
	 */
	private void showPageNotice(NotificationData notice) {
		if (eventPage != null) {
			eventPage.removeAllViews();
		}
		
		final String noticeId = String.valueOf(notice.getId());
		eventPage = new EventPageView(this.activity);
		eventPage.setEventListener(new EventPageBaseView.EventPageListener() {
			
			// Per-page guard: the "notice" log is sent only on the first onReadEvent, while
			// readEventWebView still runs on every call.
			boolean readEvent = false;
			
			@Override
			public void onClickClose() {
				closeEventWebView();
			}
			
			@Override
			public void onReadEvent() {
				readEventWebView();
				if(!readEvent){
					readEvent = true;
					LineNotice.sendLog("notice", noticeId, null);	
				}
			}
		});
		
		RelativeLayout.LayoutParams rootLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		this.activity.setContentView(eventPage, rootLayout);
		
		// Loads the notice's content URL and then logs that it was shown, once for each page
		// built.
		eventPage.showView(notice.getContentUrl());
		LineNotice.sendLog("showNotice", noticeId, null);	
	}
	
	/**
	 * banner2 notices are removed from the list without being marked read, and the next notice is
	 * picked.
	 */
	private void showBannerNotice2(NotificationData notice) {
		NotificationDataManager.getLastNoticeList().remove(notice);
		showNoticesByOrder();
	}

	private void showPopupNotice(NotificationData notice) {
		Dialog dialog = null;
		
		NotificationType type = notice.getType();
		switch (type) {
			case system: // normal notice
				dialog = makeNomalNotice(notice);
				break;
			case update:
				dialog = makeUpdateNotice(notice);
				break;
			case forceupdate:
				// forceupdate and maintenance trigger a server resync first, but only when the
				// activity resumed after a pause.
				updateNotifications();
				dialog = makeUpdateNotice(notice);
				break;
			case maintenance:
				updateNotifications();
				dialog = makeMaintenanceNotice(notice);
				break;
			default:
				log.debug("showPopupNotice unknown type " + type.name());
		}
		
		// A type without a dialog builder would otherwise stall the queue, so its notice is
		// dropped and the next one is picked.
		if (dialog == null) {
			NotificationDataManager.getLastNoticeList().remove(notice);
			showNoticesByOrder();			
		} else {
			dialog.setCanceledOnTouchOutside(false);
			mCurrentDialog = dialog;
			if (mCurrentDialog != null) {
				// If show throws, the error is only logged; the notice stays in the list and the
				// queue waits for the next resume.
				try {
					mCurrentDialog.show();
				} catch (Exception e) {
					log.error("showPopupNotice e:" + e);
				}
			}
		}
	}

	/**
	 * Marks the current page notice read and removes it, but does not advance; the page stays
	 * visible until it is closed.
	 */
	private synchronized void readEventWebView() {
		NotificationUtil.notifytReadNotification(currentNotification.getId(), currentNotification.isRepeat());
		NotificationDataManager.getLastNoticeList().remove(currentNotification);
	}

	/**
	 * With no page view, this only reruns the selection. With one, it marks the notice read,
	 * removes it and hides the page first, so the same notice is not picked again.
	 */
	private synchronized void closeEventWebView() {
		if (eventPage != null) {
			NotificationUtil.notifytReadNotification(currentNotification.getId(), currentNotification.isRepeat());
			NotificationDataManager.getLastNoticeList().remove(currentNotification);
			eventPage.setVisibility(View.GONE);
			
			eventPage.removeAllViews();
		}
		showNoticesByOrder();		
	}

	private DialogBuilder selectDialogBuilder() {
		return new SystemDialogBuilder(activity);
	}
	
	/**
	 * The resync runs only when mIsShowingResumed is set, so the first display after onCreate
	 * never calls the server.
	 */
	private void updateNotifications() {
		log.debug("updateNotifications mIsShowingResumed " + mIsShowingResumed);
		if (mIsShowingResumed) {
			NotificationManager.syncNoticeWithServer();
		}
	}
	
	/**
	 * Buttons by format: 2 gives link and close; 3 gives later and do-not-show; 4 gives link,
	 * later and do-not-show; any other format gives a single OK. A cancel, such as back on the
	 * dialog, behaves like close.
	 */
	private Dialog makeNomalNotice(NotificationData notice) {
		DialogBuilder builder = selectDialogBuilder();
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getBody());
		
		builder.setCancelable(true);

		if (notice.getFormat() == 2) {
			builder.setPositiveButton(NoticeLanguage.getString("go_link"), new NormalLinkButtonClickListener(notice));
			builder.setNegativeButton(NoticeLanguage.getString("close"), new NormalCloseButtonClickListener(notice));
			
		} else if (notice.getFormat() == 3) {
			builder.setPositiveButton(NoticeLanguage.getString("later"), new NormalCloseButtonClickListener(notice));
			builder.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DontShowAgainButtonListener(notice));
			
		} else if (notice.getFormat() == 4) {
			builder.setPositiveButton(NoticeLanguage.getString("go_link"), new NormalLinkButtonClickListener(notice));
			builder.setNeutralButton(NoticeLanguage.getString("later"), new NormalCloseButtonClickListener(notice));
			builder.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DontShowAgainButtonListener(notice));
			
		} else {
			builder.setPositiveButton(NoticeLanguage.getString("ok"), new NormalCloseButtonClickListener(notice));
		}

		builder.setOnCancelListener(new NormalCancelListener(notice));
		
		return builder.create();
	}

	/**
	 * forceupdate is not cancelable and has only the update button, with no cancel listener, so
	 * the dialog can be left only through that button. A plain update offers later and do-not-show
	 * for format 2, otherwise close.
	 */
	private Dialog makeUpdateNotice(NotificationData notice) {
		DialogBuilder builder = selectDialogBuilder();
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getBody());
		
		if (notice.getType() == NotificationType.forceupdate) {
			builder.setCancelable(false);
			builder.setPositiveButton(NoticeLanguage.getString("update"), new ForceUpdateLinkButtonListener(notice));
		} else {
			builder.setCancelable(true);
			builder.setPositiveButton(NoticeLanguage.getString("update"), new UpdateLinkButtonClickListener(notice));
			if (notice.getFormat() == 2) {
				builder.setNeutralButton(NoticeLanguage.getString("later"), new NormalCloseButtonClickListener(notice));
				builder.setNegativeButton(NoticeLanguage.getString("do_not_show"), new DontShowAgainButtonListener(notice));
			} else {
				builder.setNegativeButton(NoticeLanguage.getString("close"), new NormalCloseButtonClickListener(notice));
			}
			builder.setOnCancelListener(new NormalCancelListener(notice));
		}

		return builder.create();
	}

	/**
	 * Cancel counts as read, using the notice's own repeat flag, and then advances the queue.
	 */
	private class NormalCancelListener implements DialogInterface.OnCancelListener  {
		private NotificationData mNotice;
		public NormalCancelListener(NotificationData notice) {
			mNotice = notice;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			NotificationUtil.notifytReadNotification(mNotice.getId(), mNotice.isRepeat());
			NotificationDataManager.getLastNoticeList().remove(mNotice);
			showNoticesByOrder();
		}
	}

	/**
	 * Cancelling or pressing terminate sends the app to the background. The WhiteListUser button
	 * appears only when NotificationUtil accepts the notice, and it closes the dialog normally so
	 * the queue continues.
	 */
	private Dialog makeMaintenanceNotice(NotificationData notice) {
		DialogBuilder builder = selectDialogBuilder();
		
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getBody());
		builder.setCancelable(true);
		if (notice.getFormat() == 2) {
			builder.setPositiveButton(NoticeLanguage.getString("show_contents"), new LinkAndTerminateButtonClickListener(notice));	
		}
		builder.setNegativeButton(NoticeLanguage.getString("terminate"), new TerminateButtonListener());
		if (NotificationUtil.isWhiteListMaintenance(notice)) {
			builder.setNeutralButton("WhiteListUser", new NormalCloseButtonClickListener(notice));
		}
		builder.setOnCancelListener(new TerminateCancelListener(notice));
		
		return builder.create();
	}

	private class TerminateCancelListener implements DialogInterface.OnCancelListener  {
		public TerminateCancelListener(NotificationData notice) {}

		@Override
		public void onCancel(DialogInterface dialog) {
			forceFinishApplication();
		}
	}
	
	/**
	 * Removes the notice before calling showNoticesByOrder; if the order were reversed, the same
	 * notice would be picked again.
	 */
	private class NormalCloseButtonClickListener implements DialogInterface.OnClickListener {
		protected NotificationData mNotice;
		public NormalCloseButtonClickListener(NotificationData notice) {
			mNotice = notice;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			NotificationUtil.notifytReadNotification(mNotice.getId(), mNotice.isRepeat());
			NotificationDataManager.getLastNoticeList().remove(mNotice);
			showNoticesByOrder();
		}
	}
	
	/**
	 * Marks the notice read with repeat forced to false, unlike the close path, which keeps the
	 * notice's own flag.
	 */
	private class DontShowAgainButtonListener implements DialogInterface.OnClickListener  {
		private NotificationData mNotice;
		public DontShowAgainButtonListener(NotificationData notice) {
			mNotice = notice;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			NotificationUtil.notifytReadNotification(mNotice.getId(), false); // NOTE: 再度表示しない場合は、repeat=0
			NotificationDataManager.getLastNoticeList().remove(mNotice);
			showNoticesByOrder();
		}
	}
	
	/**
	 * Runs the close handling first, then opens the link. A web link is tried first, then an
	 * in-app link, and only if both decline is the URL sent to the app. An empty URL opens
	 * nothing.
	 */
	private class NormalLinkButtonClickListener extends NormalCloseButtonClickListener {

		public NormalLinkButtonClickListener(NotificationData notice) {
			super(notice);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			super.onClick(dialog, which);
			
			String url = mNotice.getLinkUrl();
			log.debug("NormalLinkButton url -> " + url);
			
			if (StringUtils.isEmpty(url) 
					|| LanLinkUtil.checkAndExecuteWebLink(NotificationManager.getNotificationInstance(), url)
					|| LanLinkUtil.checkAndExecuteLanLink(NotificationManager.getNotificationInstance(), url)
					) { // 内部ハンドリングで実行された
			} else { // 外部（OTHER）
				LanLinkUtil.sendLinkToApp(url);
			}
		}
		
	}
	
	private class TerminateButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			forceFinishApplication();
		}
	}
	
	/**
	 * Opens the link in a browser and then backgrounds the app. The notice is neither marked read
	 * nor removed.
	 */
	private class LinkAndTerminateButtonClickListener implements DialogInterface.OnClickListener {
		private NotificationData mNotice;
		public LinkAndTerminateButtonClickListener(NotificationData notice) {
			mNotice = notice;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance(), mNotice.getLinkUrl());
			forceFinishApplication();
		}
	}

	/**
	 * Moves the whole task to the back instead of finishing. The notice stays in the list, so it
	 * shows again on the next resume.
	 */
	private void forceFinishApplication() {
		this.activity.moveTaskToBack(true);
		AbstractLineNoticeListener listener = LineNoticeConfig.getListener();
		if (listener != null) {
			listener.onMoveTaskToBack();
		}
	}

	/**
	 * Does not mark the notice read or remove it, so a forced update reappears on every resume. A
	 * store link is tried first; otherwise the browser opens linkUrl, or the market URL when
	 * linkUrl is empty.
	 */
	private class ForceUpdateLinkButtonListener implements DialogInterface.OnClickListener  {
		private NotificationData mNotice;
		public ForceUpdateLinkButtonListener(NotificationData notice) {
			mNotice = notice;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			String linkUrl = mNotice.getLinkUrl();
			String marketUrl = mNotice.getMarketAppLink();
			log.debug("ForceUpdateLinkButtonListener linkUrl:" + linkUrl + " market:" + marketUrl);
			if (LanLinkUtil.checkAndExecutePlayStore(NotificationManager.getNotificationInstance(), marketUrl)) {
			} else {
				if (StringUtils.isEmpty(linkUrl)) {
					linkUrl = marketUrl;
				}
				LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance(), linkUrl);
			}
			forceFinishApplication();
		}
	}

	/**
	 * Unlike the forced path, this marks the notice read first and has no fallback: when the store
	 * link fails, the browser gets linkUrl even if it is empty.
	 */
	private class UpdateLinkButtonClickListener extends NormalCloseButtonClickListener  {

		public UpdateLinkButtonClickListener(NotificationData notice) {
			super(notice);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			super.onClick(dialog, which);
			
			String linkUrl = mNotice.getLinkUrl();
			String marketUrl = mNotice.getMarketAppLink();
			log.debug("UpdateLinkButtonClickListener linkUrl:" + linkUrl + " marketUrl:" + marketUrl);
			
			if (LanLinkUtil.checkAndExecutePlayStore(NotificationManager.getNotificationInstance(), marketUrl)) {
			} else {
				LanLinkUtil.sendToBrowser(NotificationManager.getNotificationInstance(), linkUrl);	
			}
		}
		
	}
}
