/*
 * Stand-in for Google Play services' GCM receiver (not part of this project).
 * It takes the GCM broadcast and starts the app's service that handles the same action.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent.getAction());
		service.setPackage(context.getPackageName());
		if (intent.getExtras() != null) {
			service.putExtras(intent.getExtras());
		}
		// No wake lock held, unlike GcmReceiver.
		context.startService(service);
	}
}
