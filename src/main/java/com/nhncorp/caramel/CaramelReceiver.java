package com.nhncorp.caramel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the install referrer to a file in external cache, overwriting any earlier value.
 */
public class CaramelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String path = context.getExternalCacheDir() + "/__temporary_referrer.data";
		Log.i("Caramel", "CaramelReceiver.onReceive,intent=" + intent + ",extra=" + (intent.getExtras() == null ? null : intent.getExtras().keySet()));
		FileWriter writer = null;
		try {
			writer = new FileWriter(path);
			// getStringExtra() returns null when extras or the referrer are missing, so an empty value is written then.
			String referrer = intent.getStringExtra("referrer");
			writer.write(referrer == null ? "" : referrer);
			writer.close();
		} catch (IOException localIOException) {
		}
	}
}
