/*
 * Stand-in for the logger of the NNI push library (the library is not part of this project).
 * It writes to the Android log under the tag "NNI".
 */
package com.nhn.nni;

import android.util.Log;

public class Logger {
	private static final String TAG = "NNI";

	public static void verbose(String message) {
		Log.v(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}

	public static void error(String message, Exception e) {
		Log.e(TAG, message, e);
	}
}
