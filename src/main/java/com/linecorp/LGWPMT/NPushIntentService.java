/*
 * Receives push-service callbacks, logs registration, errors and unregistration, and turns each
 * incoming message payload into a system notification. onMessage passes the context, intent and
 * payload to the static setNotification. That method wakes the screen briefly, builds a view link
 * from the message's trackId extra and posts a notification that opens that link when tapped. A
 * process-wide counter gives each notification its own ID.
 */
package com.linecorp.LGWPMT;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nhn.npush.NPushBaseIntentService;

import java.util.concurrent.atomic.AtomicInteger;

public class NPushIntentService extends NPushBaseIntentService
{
	/**
	 * Starts at 1 and is incremented before each use, so the first notification gets ID 2 and
	 * later ones never reuse an ID within the process.
	 */
	static AtomicInteger atomicInteger = new AtomicInteger(1);

    public NPushIntentService()
    {
        super();
    }

    @Override
    public void onRegistered(Context context, String registrationId, int pushType)
    {
        Log.i("NPushIntentService", "onRegistered(): registrationId : " + registrationId);
    }

    @Override
    protected void onError(Context context, String errorId, int pushType)
    {
        Log.i("NPushIntentService", "onError() errorId: " + errorId + ", message: " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent, String payload, int pushType)
    {
        Log.i("NPushIntentService", "onMessage() payload: " + payload);
        Log.i("NPushIntentService", "onMessage() getExtras: " + intent.getExtras().toString());
        
        setNotification(context, intent, payload);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId, int pushType)
    {
        Log.i("NPushIntentService", "onUnregistered(): registrationId : " + registrationId);
    }
    
    public static void setNotification(Context context, Intent intent, String payload)
    {
		
    	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NPush_GCM");
        // The timeout releases the wake lock after 5000 milliseconds, so no explicit release call
        // is needed.
        wakelock.acquire(5000);

        String trackId = "";
		if(intent.getExtras().toString().length() > 0)
			trackId = intent.getExtras().getString("trackId");
		String appId = "lgwpmt";
        String prefixUri = appId+"://?trtype=push&trid=";
        
        Log.d("GCMBaseIntentService", "prefixUri:"+prefixUri);
		Log.d("GCMBaseIntentService", "payload:"+payload);
		Log.d("GCMBaseIntentService", "trackId:"+trackId);
        
        Intent pushDisplayIntent = new Intent(Intent.ACTION_VIEW);
		pushDisplayIntent.setData(Uri.parse(prefixUri+trackId));
		// Request code 0 is shared, but intents with different data URIs stay distinct, so
		// FLAG_UPDATE_CURRENT only merges pending intents that carry the same trackId.
		PendingIntent contentIntent 
			= PendingIntent.getActivity(context, 0, pushDisplayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
		NotificationManager notiMgr 
			= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);

		Resources res = context.getResources();
		
		Log.d("GCMBaseIntentService", context.getPackageName()+":drawable/ic_stat");
		
		// The title and the small icon are both looked up by name at run time; getIdentifier
		// returns 0 when a name does not exist.
		int id = res.getIdentifier("app_name", "string", context.getPackageName());
		String title = context.getString(id);
		notiBuilder.setSmallIcon( res.getIdentifier(context.getPackageName()+":drawable/ic_stat", null, null));
		notiBuilder.setTicker(title);
		notiBuilder.setWhen(System.currentTimeMillis());
		notiBuilder.setContentTitle(title);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(payload);
		notiBuilder.setStyle(style);
		notiBuilder.setContentText(payload);
		notiBuilder.setContentIntent(contentIntent);
		notiBuilder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
		// Auto-cancel removes the notification once the user taps it.
		notiBuilder.setAutoCancel(true);		
		
		Notification noti = notiBuilder.build();
		notiMgr.notify( atomicInteger.incrementAndGet(), noti ); // 고유값이 필요한 경우 incrementAndGet 사용
	}
}
