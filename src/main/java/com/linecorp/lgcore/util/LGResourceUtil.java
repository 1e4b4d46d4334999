package com.linecorp.lgcore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/*
 * LGResourceUtil
 * LGCore
 * The application context LGCore's screens and utilities look their resources up in.
 */
public class LGResourceUtil {
	private static Context context;

	/**
	 * Keeps the application context of the given context.
	 */
	public static void setContext(Context ctx) {
		// The application context is kept rather than ctx itself, so an activity passed here is
		// not held after it ends.
		context = ctx.getApplicationContext();
	}

	/**
	 * Null until setContext has run. The other methods here need it set first and throw
	 * NullPointerException before that.
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * True when the manifest requests every permission in the list.
	 */
	public static boolean checkPermissions(List<String> permissions) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			// A manifest that requests no permissions satisfies only an empty list.
			if (info.requestedPermissions == null) {
				return permissions.isEmpty();
			}
			return Arrays.asList(info.requestedPermissions).containsAll(permissions);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The app's versionName, "" when it has none.
	 */
	public static String getAppVersion() {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
