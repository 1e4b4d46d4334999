/*
 * Receives push messages through the SDK's GCM listener and either hands them to the running app
 * or posts a system notification. onMessageReceived drops a message when the saved usePush
 * preference is false, which defaults to true. onNotification then copies the payload's known keys
 * into a map via getString, putting in defaults for missing or empty values. When the app is in
 * the foreground with the screen on, the map goes to HSPPushManager; otherwise a shared
 * TCNotificationUtil is loaded with title, message, sound and optional styling, and its
 * notification is posted.
 */
package com.ixrorio.hsp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushIntentService extends PushSdk.GcmListener {
	private static final String TAG = TCPushIntentService.class.getSimpleName();
	
    @Override 
    public void onMessageReceived(String from, Bundle data) {
    	boolean usePush = PreferenceUtil.getPreferencesWithPackageNm(this).getBoolean("usePush", true);
    	Log.i(TAG, "use push :" + usePush);
    	if (usePush) {
        	onNotification(data);
    	}
    }
    
    /**
     * TC push에서 전송받은 푸시 메시지 처리한다.
     * @param data 수신된 push message
     */
	protected void onNotification(Bundle data) {
		Log.d(TAG, "onNotification : data : " + data);
		// A fixed id of zero means each new push replaces the previous notification instead of
		// stacking.
		final int notificationId = 0;
		
		// push receiver 에 전달하기 위해 제작된 추가 정보
        Map<String, Object> pushData = new HashMap<String, Object>();
        String message = null;
        String title = null;
        String soundFileName = null;
        
    	Log.i(TAG, "GCM_TYPE");
        
    	// 데이터 파라미터 정보는   모두 Key:value 의 쌍임에 유의!
    	// - 공통 통보 파라미터
        message = getString("body", "", data, pushData);
        title = getString("title", AppUtil.getDefaultAppName(this), data, pushData);
        // Payloads may carry the text under content rather than body; the body lookup still leaves
        // an empty body entry in pushData.
        if (StringUtil.isEmpty(message)) {
            message = getString("content", "", data, pushData);
        }
        
        // - HSP 전용 파라미터
        String title_color = getString("hsp_title_color", null, data, pushData);
        String body_color = getString("hsp_body_color", null, data, pushData);
        String bg_color = getString("hsp_bg_color", null, data, pushData);
        String large_icon_url = getString("hsp_icon_url", null, data, pushData);
        String small_icon_label = getString("hsp_mini_icon_label", null, data, pushData);
        String small_icon_url = getString("hsp_mini_icon_url", null, data, pushData);
        String big_picture_url = getString("hsp_big_picture_url", null, data, pushData);
        String notification_priority = getString("hsp_push_notification_priority", null, data, pushData);
        
        
        // getString casts to String, so a non-string sound value throws; the catch and finally
        // then fall back to the name default.
        try {
            soundFileName = getString("sound", "", data, pushData);
        }
        catch (Exception ignored) {
        }
        finally {
            if (StringUtil.isEmpty(soundFileName)) {
                soundFileName = "default";
                pushData.put("sound", soundFileName);
            }
            Log.i(TAG, "sound File nm : " + soundFileName);
        }
        
        
        // Both checks must hold; an app in the foreground with the screen off still gets a system
        // notification.
        if (HSPPushManager.isForeground(this) && HSPPushManager.isScreenOn(this)) {
        	Log.d(TAG, "Call notifyPushNotificationEvent because the app is foreground and isScreenOn.");
        	HSPPushManager.getInstance().notifyPushNotificationEvent(pushData);
        } else {
        	Log.d(TAG, "Set NotificationManager .");
        	Bundle bundle = new Bundle();
	        bundle.putString("title", title);
	        bundle.putString("message", message);
	        bundle.putInt("notificationId", notificationId);
	        bundle.putBoolean("foreground", HSPPushManager.isForeground(this));
	        
	        // Gives ResourceUtil a context before the resource lookups that follow.
	        if (ResourceUtil.getContext() == null) {
	        	ResourceUtil.initialize(this);
	        }
        
	        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	        Intent launchIntent = HSPPushManager.getInstance().getLaunchIntentForPush(this);
	        // Without a launch intent no notification is posted at all.
	        if (launchIntent != null) {
	        	launchIntent.putExtra("isRunFromPush", true);
	        	launchIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | 
						Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK );
	        	TCNotificationUtil notiUtil = TCNotificationUtil.getInstance(this);
	        	
	        	// The util is shared, so an earlier message's fields are cleared before this
	        	// message's values are set.
	        	notiUtil.clearInputContent();
	        	notiUtil.setNotificationIntent(launchIntent);
	        	notiUtil.mTitle = title;
	        	notiUtil.mMessage = message;
				String soundName = soundFileName;
				// Example: sound.mp3 becomes sound, while a name with no dot such as default makes
				// indexOf return -1, substring throws, and the name stays unchanged.
				try {
					//sound 이름에 확장자가 붙어 있는 경우도 있으므로 쓸데없는 부분 삭제
					soundName = soundName.substring(0, soundName.indexOf("."));
				} catch(Exception e) {
				}
				notiUtil.mSoundFilename = soundName;
				
	        	// 입력된 파라미터가 없을 시 변경되지 않게 비어 있을 때는 대입하지 않는다.
				if (! StringUtil.isEmpty(title_color)) {
					notiUtil.mTitleColor = title_color;
				}
				if (! StringUtil.isEmpty(body_color)) {
					notiUtil.mMessageColor = body_color;
				}
				if (! StringUtil.isEmpty(bg_color)) {
					notiUtil.mBackgoundColor = bg_color;
				}
				if (! StringUtil.isEmpty(large_icon_url)) {
					notiUtil.mLargeIcon_url = large_icon_url;
				}
				if (! StringUtil.isEmpty(small_icon_label)) {
					notiUtil.mSmall_icon_label = small_icon_label;
				}
				if (! StringUtil.isEmpty(small_icon_url)) {
					notiUtil.mSmall_icon_url = small_icon_url;
				}
				if (! StringUtil.isEmpty(big_picture_url)) {
					notiUtil.mBig_picture_url = big_picture_url;
				}
				if (! StringUtil.isEmpty(notification_priority)) {
					notiUtil.mNotificationPriority = notification_priority;
				}
				
				// Cancelling first removes the previous notification with the same id before the
				// new one is posted.
				notificationManager.cancel(notificationId);
				Log.d(TAG, "start Notification");
				Notification notification = notiUtil.build();
	        	Log.d(TAG, "end  Notification");
				notificationManager.notify(notificationId, notification);
	        }
        }
	}
	
    /**
     * Returns def both when the key is absent and when its value is an empty string, and records
     * the returned value in pushData under the same key; a non-String value causes a
     * ClassCastException.
     */
    private static String getString(String key, String def, Object data, Map<String, Object> pushData) {
        Object valueObj = ((Bundle)data).get(key);
        if (valueObj != null) {
            if (StringUtil.isEmpty((String)valueObj)) {
            	valueObj = def;
            }
            pushData.put(key, valueObj);
        } else {
            pushData.put(key, def);
            valueObj = def;
        }
        return (String)valueObj;
    }
    
}
