/*
 * Provides static helpers that build a plain-text report of build properties, memory, disk and
 * display details followed by a stack trace, returned as bytes. It also listens to activity
 * lifecycle events. On creation it restores NeloLogger's session flags and id from a saved Bundle
 * and sends one session-created log per session. On save it writes those same values back into the
 * Bundle. The listener's state is shared through NeloLogger's static accessors and
 * CrashHandler.currentActivity.
 */
package com.pridalio.android.logncrash.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

public class DeviceInfo implements ActivityLifecycleListener {

	
	private CrashHandler crashHandler;
	
	DeviceInfo(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}
	
	
	/**
	 * Abstraction to get supported OS SDK version.
	 * 
	 * @return the system's current SDK version corresponding installed OS.
	 */
	@SuppressWarnings("deprecation")
	public static int getSdkInt() {
		int sdkVersion;
		try {
			// SDK_INT is read by reflection. If any reflection step fails, the value comes from
			// parsing the older SDK string field instead.
			sdkVersion = Build.VERSION.class.getField("SDK_INT").getInt(null);
		} catch (SecurityException e) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (NoSuchFieldException e) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (IllegalArgumentException e) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (IllegalAccessException e) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		}

		return sdkVersion;
	}

	/**
	 * For example, null gives the default, an object whose toString is empty also gives the
	 * default, and the Integer 5 gives "5".
	 */
	public static String valueOrDefault(Object value, String defaultValue) {
		return (value != null) ? firstNonEmpty(value.toString(), defaultValue)
				: defaultValue;
	}

	public static String firstNonEmpty(String str, String defaultStr) {
		return (!TextUtils.isEmpty(str)) ? str : defaultStr;
	}

	/**
	 * Only ASCII letters and digits count, so 'é' or a full-width digit returns false.
	 */
	public static boolean isAlphanumeric(char c) {
		if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
				|| (c >= 'A' && c <= 'Z')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds and returns the system's device information.
	 * 
	 * @return the system's device information.
	 */
	public static byte[] buildDeviceInfo(LogRecord logRecord, Throwable t) {
		// Every section is printed into an in-memory buffer, and the buffer's bytes are returned
		// at the end.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream s = new PrintStream(bos);
		try {
			s.println("Product: " + Build.PRODUCT);
			s.println("CPU_ABI: " + Build.CPU_ABI);
			s.println("TAGS: " + Build.TAGS);
			s.println("VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE);
			s.println("MODEL: " + Build.MODEL);
			s.println("SDK: " + Build.VERSION.SDK_INT);
			s.println("VERSION.RELEASE: " + Build.VERSION.RELEASE);
			s.println("DEVICE: " + Build.DEVICE);
			s.println("DISPLAY: " + Build.DISPLAY);
			s.println("BRAND: " + Build.BRAND);
			s.println("BOARD: " + Build.BOARD);
			s.println("FINGERPRINT: " + Build.FINGERPRINT);
			s.println("ID: " + Build.ID);
			s.println("MANUFACTURER: " + Build.MANUFACTURER);
			s.println("USER: " + Build.USER);

			Runtime rt = Runtime.getRuntime();
			// The byte counts are divided by 1024 before the int cast, so 268435456 bytes of total
			// memory prints as 262144kB.
			int total = (int) (rt.totalMemory() / 1024);
			int free = (int) (rt.freeMemory() / 1024);
			s.println("[Runtime memory] total: " + total + "kB, used: "
					+ (total - free) + "kB, free: " + free + "kB");

			// ActivityManager can only be reached through a Context, so a missing record or
			// context prints the "No Information" line instead.
			if (logRecord != null && logRecord.context != null) {
				ActivityManager am = (ActivityManager) logRecord.context
						.getSystemService(Activity.ACTIVITY_SERVICE);
				if (am != null) {
					ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
					am.getMemoryInfo(memInfo);
					s.println("[MemoryInfo] availMem: "
							+ (int) (memInfo.availMem / 1024) + "kB"
							+ ", lowMemory: " + memInfo.lowMemory);
				} else {
					s.println("[MemoryInfo] No Information");
				}
			} else {
				s.println("[MemoryInfo] No Information");
			}

			Debug.MemoryInfo memInfo2 = new Debug.MemoryInfo();
			Debug.getMemoryInfo(memInfo2);
			s.println("[Debug.MemoryInfo]" + " dalvikPss: "
					+ memInfo2.dalvikPss + "kB" + ", dalvikPrivateDirty: "
					+ memInfo2.dalvikPrivateDirty + "kB"
					+ ", dalvikSharedDirty: " + memInfo2.dalvikSharedDirty
					+ "kB" + ", nativePss: " + memInfo2.nativePss + "kB"
					+ ", nativePrivateDirty: "
					+ memInfo2.nativePrivateDirty + "kB"
					+ ", nativeSharedDirty: "
					+ memInfo2.nativeSharedDirty + "kB" + ", otherPss: "
					+ memInfo2.otherPss + "kB" + ", otherPrivateDirty: "
					+ memInfo2.otherPrivateDirty + "kB"
					+ ", otherSharedDirty: " + memInfo2.otherSharedDirty
					+ "kB");

			{
				File path = Environment.getDataDirectory();
				String targetName = "Internal Disk";

				try {
					if (path != null) {
						StatFs stat = new StatFs(path.getPath());

						@SuppressWarnings("deprecation")
						long blockSize = stat.getBlockSize();
						@SuppressWarnings("deprecation")
						long total_blocks = stat.getBlockCount();
						@SuppressWarnings("deprecation")
						long available_blocks = stat.getAvailableBlocks();

						s.println("[DiskInfo." + targetName + "] " + "total: "
								+ (total_blocks * blockSize / 1024) + "kB, "
								+ "used: "
								+ ((total_blocks - available_blocks)
										* blockSize / 1024) + "kB, "
								+ "free: "
								+ (available_blocks * blockSize / 1024) + "kB");
					} else {
						s.println("[DiskInfo." + targetName
								+ "] No information");
					}
				} catch (Exception e) {
					s.println("[DiskInfo] " + targetName + " No information");
				}
			}

			// Display info needs the log record's context; a null record skips the display line.
			if (logRecord != null) {
				s.print("[Display] "
						+ ScreenInfo.getDisplayInfo(logRecord.context));
			}

			if (t != null) {
				// The stack trace is appended last, after all the device sections.
				t.printStackTrace(s);
			}
		} catch (Exception e) {
			Log.e("LOGNCRASH",
					"[DeviceInfo] getDeviceInformationString error occur : "
							+ e.getMessage());
		}
		// The stream is closed before toByteArray so any buffered output is flushed into the
		// array.
		s.close();
		return bos.toByteArray();
	}

		@Override
	    public final void onActivityStarted(Activity activity) {
	    	crashHandler.debugLog("[CrashHandler] onActivityStarted called : " + crashHandler.getActivityInfo(activity));
	    }

		@Override
	    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	    	// For CrashReportDialog, the session is only marked as sent, so that activity never
	    	// triggers the session-created log.
	    	if (!(activity instanceof CrashReportDialog)) {
	    		// Values are restored only when the activity is recreated. Each one defaults to
	    		// NeloLogger's current value, and the keys match those written in
	    		// onActivitySaveInstanceState.
	    		if(savedInstanceState != null){
					boolean sendSessionLog = savedInstanceState.getBoolean("sendSessionLog",NeloLogger.isSessionSent());
					NeloLogger.setSessionSent(sendSessionLog);
					Object sessionId = savedInstanceState.get("SessionID");
					// A missing or empty saved id keeps the current session id.
					NeloLogger.setSessionId(valueOrDefault(sessionId, NeloLogger.getSessionId()));
					boolean debug = savedInstanceState.getBoolean("debug",NeloLogger.isDebugMode());
					NeloLogger.setDebugMode(debug);
					boolean neloEnable = savedInstanceState.getBoolean("neloEnable", NeloLogger.isSendEnabled());
					NeloLogger.setSendEnabled(neloEnable);
				}

	    		crashHandler.debugLog("!(activity instanceof CrashReportDialog called " + NeloLogger.isInitialized());
	    		crashHandler.currentActivity = activity;
	    		crashHandler.debugLog("getSendSessionLog : "+NeloLogger.isSessionSent()+" / getSendInitLog : "+NeloLogger.isSessionLogEnabled());
                // The session-created log goes out at most once, while the sent flag is false and
                // session logging is on. The flag is set to true right after the send.
                if(!NeloLogger.isSessionSent() && NeloLogger.isSessionLogEnabled()){
                    // The current type and level are saved, forced to DEBUG and "NeloInit" for
                    // this one message, then restored, so later logs keep their own settings.
                    final String log_type = NeloLogger.getLogType();
                    final LogLevel log_level = NeloLogger.getLogLevel();

                    NeloLogger.setLogLevel(LogLevel.DEBUG);
                    NeloLogger.setLogType("NeloInit");

                    NeloLogger.logInfo("Nelo2 Session created", "Nelo2 Session created");
                    crashHandler.debugLog("NeloLog.info(\"Nelo2 Session created\", \"Nelo2 Session created\")");

                    NeloLogger.setLogType(log_type);
                    NeloLogger.setLogLevel(log_level);
                    NeloLogger.setSessionSent(true);
                }
	    	} else {
	    		NeloLogger.setSessionSent(true);
	    		crashHandler.debugLog("not !(activity instanceof CrashReportDialog called ");
	    	}
	    }

		@Override
	    public final void onActivityResumed(Activity activity) {
	    	Log.i(CrashHandler.TAG, "onActivityResumed");
	    }

		@Override
	    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	    	crashHandler.debugLog("[CrashHandler] onActivitySaveInstanceState called : " + crashHandler.getActivityInfo(activity));
			crashHandler.debugLog("[onActivitySaveInstanceState] sendSessionLog : " + NeloLogger.isSessionSent());
	    	crashHandler.debugLog("[onActivitySaveInstanceState] isInitialized : "+NeloLogger.isInitialized());
	    	crashHandler.debugLog("[onActivitySaveInstanceState] SessionID : "+NeloLogger.getSessionId());
	    	crashHandler.debugLog("[onActivitySaveInstanceState] debug : "+NeloLogger.isDebugMode());
	    	crashHandler.debugLog("[onActivitySaveInstanceState] neloEnable : "+NeloLogger.isSendEnabled());

	    	// These keys are the ones onActivityCreated reads back when the activity is recreated.
	    	outState.putBoolean("sendSessionLog",NeloLogger.isSessionSent());
	    	outState.putBoolean("isInitialized",NeloLogger.isInitialized());
	    	outState.putString("SessionID",NeloLogger.getSessionId());
			outState.putBoolean("debug",NeloLogger.isDebugMode());
			outState.putBoolean("neloEnable", NeloLogger.isSendEnabled());
	    }

		@Override
	    public final void onActivityPaused(Activity activity) {
	    	Log.i(CrashHandler.TAG, "onActivityPaused");
	    }

		@Override
	    public final void onActivityStopped(Activity activity) {
	    	Log.i(CrashHandler.TAG, "onActivityStopped");
	    }

		@Override
	    public final void onActivityDestroyed(Activity activity) {}

}
