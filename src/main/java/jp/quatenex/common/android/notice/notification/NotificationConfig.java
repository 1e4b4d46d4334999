/*
 * Holds process-wide static values with defaults: the SDK's NoticeNotificationActivity and an
 * unspecified orientation. NotificationManager builds the notice screen's Intent from
 * getNotificationActivity. A replacement Activity therefore has to be set before notices are shown
 * with show true.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Settings of the notice screen: the host Activity it runs in and its orientation.
 */
public class NotificationConfig {
	private static Class<? extends Activity> notificationActivity = NoticeNotificationActivity.class;
	private static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public static Class<? extends Activity> getNotificationActivity() {
		return notificationActivity;
	}

	public static void setNotificationActivity(Class<? extends Activity> notificationActivity) {
		NotificationConfig.notificationActivity = notificationActivity;
	}

	public static int getOrientation() {
		return orientation;
	}

	public static void setOrientation(int orientation) {
		NotificationConfig.orientation = orientation;
	}
}
