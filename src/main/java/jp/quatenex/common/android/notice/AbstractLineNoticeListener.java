package jp.quatenex.common.android.notice;

/**
 * Hooks the host app sets on LineNoticeConfig; each does nothing unless overridden.
 */
public abstract class AbstractLineNoticeListener {

	/** Called when the notice screen has shown every notice. */
	public void onFinishShowNotifications() {
	}

	/** Called when a notice sends the app to the background (force update, maintenance). */
	public void onMoveTaskToBack() {
	}

	/** Called with a link from a notice or board page that the app is to handle. */
	public void onLinkToApp(String url) {
	}
}
