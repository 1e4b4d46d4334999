/*
 * Handles incoming Firebase messages. When the usePush preference allows it, the message's data
 * map is copied into a Bundle and handed to onNotification, where the display fields are read
 * through getString, which also records each one into a pushData map. If the app is in the
 * foreground with the screen on, pushData plus the remaining bundle entries go to the listeners
 * registered on HSPPushManager. Otherwise a notification is built with TCNotificationUtil and
 * posted under the message's tag, with PushAnalytics hooked in when it is initialized.
 */
package com.ixrorio.hsp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushFCMReceiver extends PushSdk.FcmListener {

	private static final String TAG = TCPushFCMReceiver.class.getSimpleName();

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// usePush defaults to true, so pushes are handled until false has been stored under that
		// key.
		boolean bUseYn = PreferenceUtil
				.getPreferencesWithPackageNm(this).getBoolean(
						"usePush", true);
	
		Log.i(TAG, "use push :" + bUseYn);
		
		if (bUseYn) {
			Map<String, String> data = remoteMessage.getData();

			// A message with no data payload produces nothing here.
			if ( data != null && data.size() > 0 ) {
				Bundle bundleData = new Bundle();
				for (String iterKey : data.keySet()) {
					String iterValue = data.get(iterKey);
					bundleData.putString(iterKey, iterValue);
				}
				onNotification(bundleData);
			}
		}
	}

	protected void onNotification(Bundle intent) {

		Log.d(TAG, "onNotification : data : " + intent);

		Map<String, Object> pushData = new HashMap<String, Object>();

		Log.i(TAG, "GCM_TYPE");

		String bodyText = getString(HSPPushManager.KEY_PUSH_BODY, "", intent, pushData);
		String title = getString(HSPPushManager.KEY_TITLE, AppUtil.getDefaultAppName(this), intent, pushData);
		String tag = getString(HSPPushManager.KEY_PUSH_TAG, null, intent, pushData);

		// The tag together with the fixed id 0 below names the notification slot, so a new push
		// with the same tag replaces the earlier one. Pushes without a tag all share the slot
		// "default".
		if (StringUtil.isEmpty(tag)) {
			tag = "default";
		}
		// content is the fallback key for the body text when body is absent or empty.
		if (StringUtil.isEmpty(bodyText)) {
			bodyText = getString(HSPPushManager.KEY_PUSH_CONTENT, "", intent, pushData);
		}
		Log.i(TAG, "tag : " + tag);

        int id = 0;
		String titleColor = getString("hsp_title_color", null, intent, pushData);
		String msgColor = getString("hsp_body_color", null, intent, pushData);
		String bgColor = getString("hsp_bg_color", null, intent, pushData);
		String largeIconUrl = getString("hsp_icon_url", null,intent, pushData);
		String smallIconLabel = getString("hsp_mini_icon_label", null, intent, pushData);
		String smallIconUrl = getString("hsp_mini_icon_url", null, intent, pushData);
		String bigPictureUrl = getString("hsp_big_picture_url", null, intent, pushData);

		// Nothing is shown only when title, body and big picture are all empty; colors or icons
		// alone are not enough.
		if (StringUtil.isEmpty(title) && StringUtil.isEmpty(bodyText) && StringUtil.isEmpty(bigPictureUrl)) {

			Log.d(TAG, "This push data is empty. The notification will not displayed.");
			Log.v(TAG, "Push data : " + intent.toString());

		} else {
			String notificationPriority = getString("hsp_push_notification_priority", null, intent, pushData);
			String soundFileName = "";

			try {

				soundFileName = getString (HSPPushManager.KEY_PUSH_SOUND, "",
						intent, pushData);
			} catch (Exception e) {

			} finally {

				// This runs even if reading the sound throws, so a missing or empty sound ends up
				// as "default" in both the local variable and pushData.
				if ( StringUtil.isEmpty(soundFileName) ) {

					soundFileName = "default";
					pushData.put(HSPPushManager.KEY_PUSH_SOUND, "default");
				}
				Log.i(TAG, "sound File nm : " + soundFileName);
			}

			boolean forground = false;
			boolean screenOn = false;

			forground = HSPPushManager.isForeground(this);
			// isScreenOn is queried only when the app is in the foreground.
			screenOn = forground && HSPPushManager.isScreenOn(this);

			if (forground && screenOn) {

				for (String key : intent.keySet()) {
					Object value = intent.get(key);
					// Keys already read by getString keep their normalized values, such as the
					// default sound, and only untouched non-null entries are copied over.
					if (!pushData.containsKey(key) && value != null) {
						pushData.put(key, value);
					}
				}
				Log.d(TAG, "Call notifyPushNotificationEvent because the app is foreground and isScreenOn.");
				HSPPushManager.getInstance().notifyPushNotificationEvent(pushData);
			} else {

				Log.d(TAG, "Set NotificationManager .");
				if (ResourceUtil.getContext() == null) {
					ResourceUtil.initialize(this);
				}


				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				Intent notificationIntent = HSPPushManager.getInstance().getLaunchIntentForPush(this);

				if (PushAnalytics.isInitialize(this)) {
					// With analytics initialized, the tap intent is replaced by the one
					// newIntentForOpenedEvent builds from it and the push bundle.
					notificationIntent = PushAnalytics.newIntentForOpenedEvent(notificationIntent, intent);
				}

				if (notificationIntent != null) {

					notificationIntent.putExtra("isRunFromPush", true);
					notificationIntent.putExtra("pushIntentBundle", intent);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

					TCNotificationUtil NotificationBuilder = TCNotificationUtil.getInstance(this);
					// clearInputContent is called before any field is set, because the fields
					// below are assigned only when the push supplies a value.
					NotificationBuilder.clearInputContent();
					NotificationBuilder.setNotificationIntent(notificationIntent);
					NotificationBuilder.mTitle = title;
					NotificationBuilder.mMessage = bodyText;
					try {
						// Drops the extension, so "alert.mp3" becomes "alert". A name without a
						// dot, such as "default", makes substring throw and is kept unchanged.
						soundFileName = soundFileName.substring(0, soundFileName.indexOf("."));
					} catch ( Exception e ) {}
					NotificationBuilder.mSoundFilename = soundFileName;

					if (!StringUtil.isEmpty(titleColor)) {

						NotificationBuilder.mTitleColor = titleColor;
					}
					if (!StringUtil.isEmpty(msgColor)) {

						NotificationBuilder.mMessageColor = msgColor;
					}
					if (!StringUtil.isEmpty(bgColor)) {

						NotificationBuilder.mBackgoundColor = bgColor;
					}

					if (!StringUtil.isEmpty(largeIconUrl)) {

						NotificationBuilder.mLargeIcon_url = largeIconUrl;
					}

					if (!StringUtil.isEmpty(smallIconLabel)) {

						NotificationBuilder.mSmall_icon_label = smallIconLabel;
					}

					if (!StringUtil.isEmpty(smallIconUrl)) {

						NotificationBuilder.mSmall_icon_url = smallIconUrl;
					}

					if (!StringUtil.isEmpty(bigPictureUrl)) {

						NotificationBuilder.mBig_picture_url = bigPictureUrl;
					}

					if (!StringUtil.isEmpty(notificationPriority)) {

						NotificationBuilder.mNotificationPriority = notificationPriority;
					}

					notificationManager.cancel(tag, id);

					Log.d(TAG, "start Notification");
					Notification notification = NotificationBuilder.build();
					Log.d(TAG, "end  Notification");
					notificationManager.notify(tag, id, notification);

					if (PushAnalytics.isInitialize(this)) {
						Log.d(TAG, "PushAnalytics.onReceived()");
						UiThreadUtil.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								PushAnalytics.onReceived(TCPushFCMReceiver.this, intent);
							}
						});
					}
				}
			}
		}
	}

	private static String getString(String key, String defaultValue, Object intent, Map<String, Object> pushData) {
		String retValue;
		// Every looked-up key is written to pushData, present or not. An empty string is also
		// replaced by defaultValue; for example, an empty title becomes the default app name.
		Object value = ((Bundle) intent).get(key);
		if (value != null) {
			retValue = StringUtil.isEmpty((String) value) ? defaultValue : (String) value;
			pushData.put(key, retValue);
		} else {
			pushData.put(key, defaultValue);
			retValue = defaultValue;
		}
		return retValue;
	}
}
