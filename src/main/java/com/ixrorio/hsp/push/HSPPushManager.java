/*
 * Acts as the app-facing push singleton. It holds the data keys shared with the push receivers,
 * the PushType list that PushBroker scans for a loadable module class, the activity action to open
 * when a notification is tapped, and the listeners that get pushes arriving while the app is
 * visible. Subscription calls go straight to PushBroker. The launcher action lives in a field and,
 * when asked, in the PushService preferences, so getLaunchIntentForPush can still find it after
 * the process restarts. isForeground and isScreenOn let a receiver choose between calling
 * listeners and posting a notification.
 */
package com.ixrorio.hsp.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.Log;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 푸시와 관련된 기능을 제공한다.
 *
 * <p>PushType is enum that define push used type in some game.</p>
 *
 */
public final class HSPPushManager {
	private static final String TAG = HSPPushManager.class.getSimpleName();

	public static final String PUSH_ANALYTICS_URL = "https://collector-push.cloud.pridalio.com";
    static final String KEY_TCP_TIMEOUT = "20";

	static final String KEY_PUSH_ID = "id";
	static final String KEY_PUSH_BODY = "body";
	static final String KEY_PUSH_SOUND = "sound";
	static final String KEY_PUSH_BADGE = "badge";
	static final String KEY_DEVICE_ID = "DeviceId";
	static final String KEY_SERVICE_ID = "ServiceId";
	static final String KEY_APP_NAME = "AppName";
	public static final String KEY_ORG_TOKEN = "OrgToken";
	static final String KEY_NEW_TOKEN = "NewToken";
	static final String KEY_LAUNCHER_ACTION = "LauncherAction";

    static final String KEY_LIGHTHOUSE_URL = "lightHouseUrl";

	static final String KEY_MESSAGE = "message";
	static final String KEY_TITLE = "title";
	static final String KEY_FOREGROUND = "foreground";
	static final String KEY_NOTIFICATION_ID = "notificationId";
	static final String KEY_PUSH_TAG = "hspTag";
	static final String KEY_PUSH_CONTENT = "content";

	static final String SHARED_PREFERENCES_NAME = "PushService";

	/**
	 * Each constant pairs a readable name with the fully qualified class that PushBroker tries to
	 * load, and whichever single class is on the classpath decides the push transport.
	 */
	public enum PushType {

		TCPush_GCM("Google Cloud Message", "com.ixrorio.hsp.push.TCPushGCMRegister"),
		TCPush_FCM("Firebase Cloud Message", "com.ixrorio.hsp.push.TCPushFCMRegister"),
		TCPush_TENCENT("Tencent Push", "com.ixrorio.hsp.push.TCPushTencentRegister"),
        TCPush_AMAZON("Amazon Device Message", "com.ixrorio.hsp.push.TCPushAmazonRegister");

		private String mType;
		private String mClassName;
		PushType(String type, String className) {
			mType = type;
			mClassName = className;
		}
		public String getType() {
			return mType;
		}
		public String getClassName() {
			return mClassName;
		}
	}

	private static HSPPushManager sInstance;
	private String mLauncherAction;
	/**
	 * Insertion-ordered set, so listeners are called in the order they were added and adding the
	 * same one twice has no effect. Every access locks on the set itself.
	 */
	private final Set<HSPMessage.HSPReceivePushNotificationListener> mReceivePushNotificationListenerSet
			= new LinkedHashSet<HSPMessage.HSPReceivePushNotificationListener>();

	private HSPPushManager() { /* Singleton Constructor */}

	/**
	 * Singleton 객체를 획득한다.
	 *
	 * @return Singleton 객체
	 */
	public synchronized static HSPPushManager getInstance() {
		if (sInstance == null) {
			sInstance = new HSPPushManager();
		}
		return sInstance;
	}

    /**
     * 전달받은 Activity action 을 등록해서 푸시가 발생 시 해당 action 을 실행할 수 있게 됩니다.
     *
     * @param context 현재 Context
     */
    void registerLauncher(final Context context, String launcherAction, boolean bOverRidePackage) {
        mLauncherAction = launcherAction;

		// Persisting is optional, and without it the action survives only while this process
		// lives.
		if ( bOverRidePackage ) {
			HSPThreadPoolManager.execute(new Runnable() {

				@Override
				public void run() {
					SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					if (editor != null) {
						// Reads the field when the task runs, not when it was queued, so a later
						// registerLauncher call that lands first decides what is stored.
						editor.putString(KEY_LAUNCHER_ACTION, mLauncherAction);
						// commit writes synchronously, which blocks only the pool thread and not
						// the caller.
						editor.commit();
					}
				}
			});
		}
    }


	Intent getLaunchIntentForPush(Context context) {
		Log.d(TAG, "getLaunchIntentForPush mLauncherAction : " + mLauncherAction + " package : " + context.getPackageName());

		Intent launchIntent;

		// Lookup order is the in-memory action, then the persisted action, then the package's
		// default launch intent. A value found in preferences is cached in the field for later
		// calls.
		if ( mLauncherAction == null ) {
			mLauncherAction = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_LAUNCHER_ACTION, null);
		}
		if ( mLauncherAction != null ) {
			launchIntent = new Intent(mLauncherAction);
			// Setting the package keeps the action from resolving to another app that declares the
			// same intent filter.
			launchIntent.setPackage(context.getPackageName());
		} else {
			launchIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		}
		return launchIntent;
	}

	Intent getDefaultAlertIntent(Context context) {
		Log.d(TAG, "getDefaultAlertIntent");
		Intent notifyDefaultIntent = new Intent("com.ixrorio.hsp.action.PUSH");
		notifyDefaultIntent.setPackage(context.getPackageName());
		return notifyDefaultIntent;
	}

	/**
	 * 현재 기기를 푸시 서버에 등록한다.
	 *
	 * @param context 현재 Context
	 * @param appName 로그에 남길 앱 이름
	 */
	public boolean requestSubscription(Context context, String appName) {
		Log.d(TAG, "requestSubscribe(" + appName + ")");

		return PushBroker.getInstance().requestSubscription(context);

	}

	/**
	 * 가지고 있는 디바이스 정보를 unsubscript한다.
	 *
	 * @param context 현재 Context
	 */
	public boolean requestUnsubscription(Context context) {
		Log.d(TAG, "requestUnsubscribe");

		return PushBroker.getInstance().requestUnsubscription(context);

	}

	/**
	 * 푸시 수신 이벤트를 알려주기 위해 콜백 함수를 파라미터로 전달한다.
	 */
	void notifyPushNotificationEvent(Map<String, Object> values) {
		synchronized (mReceivePushNotificationListenerSet) {
			// Listeners run on the caller's thread while the set's lock is held, so an add or
			// remove from another thread waits until every listener returns.
			for (HSPMessage.HSPReceivePushNotificationListener receivePushNotificationListener : mReceivePushNotificationListenerSet) {
				receivePushNotificationListener.onPushNotificationReceive(values);
			}
		}
	}

	/**
	 * 푸시 수신 시 노티를 띄우는 기능 대신 Custom 필요한 경우 Listener를 추가.
	 *
	 * @param listener onPushNotificationReceive 이벤트 리스너
	 *
	 */
	public void addPushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener) {
		Log.i(TAG, "addPushNotificationReceiveListener");
		synchronized (mReceivePushNotificationListenerSet) {
			mReceivePushNotificationListenerSet.add(listener);
		}
	}

	/**
	 * 자동 노티 기능 Off 후 직접 기능 구현한 경우 등록된 Listener를 Remove 할 수 있다.
	 */
	public void removePushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener) {
		Log.i(TAG, "removePushNotificationReceiveListener");
		synchronized (mReceivePushNotificationListenerSet) {
			mReceivePushNotificationListenerSet.remove(listener);
		}
	}

	/**
	 * forground 여부를 판단하기 위해 실행한다.
	 */
	static boolean isForeground(Context context){

		boolean bForeground = false;

		try {

			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
			ApplicationInfo currentApp = context.getApplicationInfo();

			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo appPocessInfo = iterator.next();

				// Only the entry whose process name matches this app's main process name is
				// checked.
				if (appPocessInfo.processName.equals(currentApp.processName)) {

					if (appPocessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						Log.i(TAG,"bForeground = true");
						bForeground = true;
					}
				}
			}
		} catch(Exception e) {
			Log.i(TAG,"Exception : " + e.getMessage());
		}
		return bForeground;
	}

	/**
	 * 화면이 켜져있는지 확인한다.
	 */
	static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
	}
}
