package jp.quatenex.common.android.notice;

/**
 * Hooks the host app sets on LineNoticeConfig; both do nothing unless overridden.
 */
public abstract class AbstractLineNoticeListener {

	/** Called when the notice screen has shown every notice. */
	public void onFinishShowNotifications() {
	}

	/** Called when a notice sends the app to the background (force update, maintenance). */
	public void onMoveTaskToBack() {
	}
}
