/*
 * Static Java front end to a native library: each public call forwards to a matching native method
 * in the nested Native class. If that call throws, it returns -1 (or null for strings) and reports
 * the throwable through handleApiThrowable. AirInitialize stores the listener and hands the
 * application context to a class resolved by reflection. It then compares the native
 * initialisation value with a checksum computed in Java over the SDK version string and the
 * Android release. Native events enter through Native.AirCallbackNji and reach the single shared
 * listener as AirCallbackType values, while the phase set by AirSetPhase decides whether an
 * initialisation mismatch message is passed on.
 */
package com.linecorp.air.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.util.zip.Adler32;

public class Api {

	/**
	 * Receives native events and failed calls; for failures the id is 0 and the message is the
	 * throwable's message or an empty string.
	 */
	public interface OnAirCallbackListener {
		public void onAirCallback(AirCallbackType airCallbackType, int id, String message);
	}

	/**
	 * The code is sent to native code by AirSetPhase; the debug phase also makes AirInitialize
	 * pass the mismatch text to the listener.
	 */
	public enum AirPhase {
		AIR_PHASE_RELEASE(0), AIR_PHASE_DEBUG(1);
		public final int code;
		private AirPhase(int code) { this.code = code; }
	}

	public enum AirCallbackType {
		AIR_CALLBACK_NONE(0), AIR_CALLBACK_FAILED_CALLING(1), AIR_CALLBACK_MODIFIED_FILE(2), AIR_CALLBACK_MODIFIED_VARIABLE(3),
		AIR_CALLBACK_DETECTED_ROOTING(4), AIR_CALLBACK_DETECTED_SUSPICIOUS_TOOL(5), AIR_CALLBACK_REPACKAGED_SUSPICIOUS_APP(6),
		AIR_CALLBACK_DETECTED_EMULATOR(7), AIR_CALLBACK_DETECTED_DEBUGGER(8), AIR_CALLBACK_INSTALLED_SUSPICIOUS_TOOL(9),
		AIR_CALLBACK_RESERVED_01(501), AIR_CALLBACK_RESERVED_02(502), AIR_CALLBACK_DONE(-1);

		public final int code;
		private AirCallbackType(int code) { this.code = code; }
		/**
		 * Maps each integer code to its constant; filled once in the static block below from
		 * values().
		 */
		private static final SparseArray<AirCallbackType> sLookup = new SparseArray<AirCallbackType>();
		static {  for (AirCallbackType e : AirCallbackType.values()) { sLookup.append(e.code, e); } }
		/**
		 * An unknown code, e.g. 42, yields AIR_CALLBACK_NONE rather than null, so listeners never
		 * receive a null type.
		 */
		public static AirCallbackType typeOf(int code) {
			AirCallbackType type = sLookup.get(code);
			if (type == null) type = AIR_CALLBACK_NONE;
			return type;
		}
	}

	/**
	 * Changed only when the native side accepts a new phase by returning 0; read by AirInitialize
	 * when a mismatch is reported.
	 */
	private static AirPhase currentAirPhase = AirPhase.AIR_PHASE_RELEASE;

	/**
	 * Loading this class loads the native library; a load failure is reported through service
	 * instead of being thrown, so later native calls raise errors that each wrapper catches.
	 */
	static class Native {
		static {
			try { System.loadLibrary("m0vie"); } catch (Throwable t) { service(t); }
		}

		/**
		 * Entry point for native events: maps the integer code to AirCallbackType and hands it to
		 * the listener; any throwable from the listener is swallowed so none escapes from here.
		 */
		public static void AirCallbackNji(int code, int id, String message) {
			try { if (sOnAirCallbackListener != null) {
				AirCallbackType airCallbackType = AirCallbackType.typeOf(code);
				sOnAirCallbackListener.onAirCallback(airCallbackType, id, message);
			} } catch (Throwable t) { }
		}

		private static native long AirInitializeJni(Context context, int padding);
		private static native int AirCheckJni(int id, int padding);
		private static native String AirSdkVersionJni();
		private static native int AirForegroundJni();
		private static native int AirActiveJni();
		private static native int AirInactiveJni();
		private static native int AirBackgroundJni();
		private static native int AirSetUserIdJni(String userId);
		private static native int AirSetPhaseJni(int phase);
		private static native int AirCallbackJni(int id, int padding, String message);
		private static native String Reserved1Jni();
		private static native int Reserved2Jni(Context context, int padding);
		private static native String Reserved3Jni(int padding);
		private static native int Reserved4Jni(int id, int padding, String message);

	}

	/**
	 * Returns 0 only when the native initialisation value equals the Java checksum, otherwise -1.
	 * The listener is stored before the native call so failures during it can already be reported.
	 * A mismatch is thrown and caught locally so it goes through handleApiThrowable, with its text
	 * given to the listener only in the debug phase.
	 */
	public static int AirInitialize(Context context, OnAirCallbackListener listener, int padding) {
		int ret = -1;

		try {
			// A null context skips the reflective context setup but is still passed to native
			// code.
			if (context != null) {
				Context appContext = context.getApplicationContext();
				prepareServiceContext(appContext);
			}

			sOnAirCallbackListener = listener;

			long jniValue = Native.AirInitializeJni(context, padding);
			long customOnJava = getInitValueOnJava(context);
			if (jniValue == customOnJava) ret = 0;
			else {
				try {
					String message = String.valueOf(jniValue) + " != " + String.valueOf(customOnJava);
					throw new RuntimeException(message);
				} catch (Throwable t) {
					handleApiThrowable(t, AirPhase.AIR_PHASE_DEBUG == currentAirPhase);
				}
			}
		} catch (Throwable t) {
			handleApiThrowable(t);
		}

		return ret;
	}

	/**
	 * Adler-32 over the SDK version string followed by the OS release, e.g. SDK string 1.0 and
	 * release 13 give the checksum of the UTF-8 bytes of 1.013; stays 1 only if encoding fails.
	 */
	private static long getInitValueOnJava(Context context) {
		long result = 1L;
		String sdkString = getSdkVersion();
		String osVersion = Build.VERSION.RELEASE;
		String initString = sdkString + osVersion;
		byte[] rawData = null;
		try { rawData = initString.getBytes("UTF-8"); } catch (UnsupportedEncodingException e) { }
		if (rawData != null) {
			Adler32 adler = new Adler32();
			adler.update(rawData);
			result = adler.getValue();
		}
		return result;
	}

	private static String getAppVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo pInfo = null;
		try { pInfo = packageManager.getPackageInfo(packageName, 0); } catch (PackageManager.NameNotFoundException e) { }
		String appVersion = pInfo.versionName;
		return appVersion;
	}

	/**
	 * Resolves a class and method whose names are kept Base64-encoded and calls that static method
	 * with the context; any failure, including a missing class, leaves the result null.
	 */
	private static Object prepareServiceContext(Context context) {
		String serviceName = "";
		try { serviceName = new String(Base64.decode("YW5kcm9pZC5saW5lLnMuU2VydmljZQ==", Base64.NO_WRAP), "UTF-8"); } catch (Exception e) { }
		String methodName = "";
		try { methodName = new String(Base64.decode("c2V0Q29udGV4dA==", Base64.NO_WRAP), "UTF-8"); } catch (Exception e) { }
		Object result = null;
		try {
			ClassLoader classLoader = Api.class.getClassLoader();
			Class<?> servicesClass = classLoader.loadClass(serviceName);
			if (servicesClass != null) result = servicesClass.getMethod(methodName, Context.class).invoke(null, context);
		} catch (Exception e) { }
		return result;
	}

	/**
	 * Same reflective lookup, calling a no-argument static method for the version string; any
	 * failure gives an empty string, which still feeds into the checksum.
	 */
	private static String getSdkVersion() {
		String serviceName = "";
		try { serviceName = new String(Base64.decode("YW5kcm9pZC5saW5lLnMuU2VydmljZQ==", Base64.NO_WRAP), "UTF-8"); } catch (Exception e) { }
		String methodName = "";
		try { methodName = new String(Base64.decode("Zw==", Base64.NO_WRAP), "UTF-8"); } catch (Exception e) { }
		String result = "";
		try {
			ClassLoader classLoader = Api.class.getClassLoader();
			Class<?> servicesClass = classLoader.loadClass(serviceName);
			if (servicesClass != null) result = (String) servicesClass.getMethod(methodName).invoke(null);
		} catch (Exception e) { }
		return result;
	}

	/**
	 * Reports a throwable's message with the fixed value 1 through the same reflectively resolved
	 * class; every exception is swallowed, so reporting itself cannot throw.
	 */
	private static Object service(Throwable t) {
		String serviceName = "";
		try { serviceName = new String(Base64.decode("YW5kcm9pZC5saW5lLnMuU2VydmljZQ==", Base64.NO_WRAP), "UTF-8"); } catch (Exception e) { }
		String methodName = "";
		try { methodName = new String(Base64.decode("cw==", Base64.NO_WRAP), "UTF-8"); } catch (Exception e) { }
		Object result = null;
		try {
			ClassLoader classLoader = Api.class.getClassLoader();
			Class<?> servicesClass = classLoader.loadClass(serviceName);
			if (servicesClass != null) result = servicesClass.getMethod(methodName, int.class, String.class).invoke(null, 1, t.getMessage());
		} catch (Exception e) { }
		return result;
	}

	/**
	 * Both arguments go to native code unchanged.
	 */
	public static int AirCheck(int padding1, int padding2) {
		int ret = -1;
		try { ret = Native.AirCheckJni(padding1, padding2); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	/**
	 * Volatile so a listener written on one thread is visible to any thread that later reads it.
	 */
	private static volatile OnAirCallbackListener sOnAirCallbackListener = null;
	/**
	 * Replaces the listener set by AirInitialize; passing null stops all callbacks. Always returns
	 * 0.
	 */
	public static int AirSetCallback(OnAirCallbackListener listener) {
		sOnAirCallbackListener = listener;
		return 0;
	}

	public static String AirSdkVersion() {
		String ret = null;
		try { ret = Native.AirSdkVersionJni(); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	public static int AirForeground() {
		int ret = -1;
		try { ret = Native.AirForegroundJni(); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	public static int AirActive() {
		int ret = -1;
		try { ret = Native.AirActiveJni(); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	public static int AirInactive() {
		int ret = -1;
		try { ret = Native.AirInactiveJni(); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	public static int AirBackground() {
		int ret = -1;
		try { ret = Native.AirBackgroundJni(); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	/**
	 * The number is sent as its decimal string, so 42L and "42" reach native code identically.
	 */
	public static int AirSetUserId(long numericUserId) { return AirSetUserId(String.valueOf(numericUserId)); }
	public static int AirSetUserId(String userId) {
		int ret = -1;
		try { ret = Native.AirSetUserIdJni(userId); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	/**
	 * A null Phase throws inside the try and is reported like a native failure, returning -1.
	 */
	public static int AirSetPhase(AirPhase Phase) {
		int ret = -1;
		try {
			ret = Native.AirSetPhaseJni(Phase.code);
			if (ret == 0) currentAirPhase = Phase;
		} catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	public static int AirCallback(int id, int padding, String message) {
		int ret = -1;
		try { ret = Native.AirCallbackJni(id, padding, message); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	public static String Reserved1() {
		String ret = null;
		try { ret = Native.Reserved1Jni(); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}
	public static int Reserved2(Context context, int padding) {
		int ret = -1;
		try { ret = Native.Reserved2Jni(context, padding); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}
	public static String Reserved3(int padding) {
		String ret = null;
		try { ret = Native.Reserved3Jni(padding); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}
	public static int Reserved4(int id, int padding, String message) {
		int ret = -1;
		try { ret = Native.Reserved4Jni(id, padding, message); } catch (Throwable t) { handleApiThrowable(t); }
		return ret;
	}

	private static void handleApiThrowable(Throwable t) { handleApiThrowable(t, true); }
	/**
	 * Reports through service first, then to the listener as AIR_CALLBACK_FAILED_CALLING with id
	 * 0; with provideMessage false the listener gets an empty string instead of the message.
	 */
	private static void handleApiThrowable(Throwable t, boolean provideMessage) {
		service(t);

		if (sOnAirCallbackListener != null) {
			String message = "";
			if (true == provideMessage) message = t.getMessage();
			sOnAirCallbackListener.onAirCallback(AirCallbackType.AIR_CALLBACK_FAILED_CALLING, 0, message);
		}
	}

}
