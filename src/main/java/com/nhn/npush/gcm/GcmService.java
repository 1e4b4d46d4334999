package com.nhn.npush.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nhn.nni.Logger;
import com.nhn.npush.BaseIntentService;

/**
 * Takes the GCM messages the GCM receiver hands on and passes them to the app's intent service.
 */
public class GcmService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Logger.verbose("[GcmService] message received : " + intent.getAction());
			// A copy is forwarded: the intent service gets the same action and extras in a new
			// Intent.
			BaseIntentService.runIntentInService(this, new Intent(intent),
					BaseIntentService.getIntentServiceClassName(this));
		}
		// stopSelf(startId) stops the service only if no later start has arrived, so every message
		// that overlaps is still forwarded.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
