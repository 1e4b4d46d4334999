/*
 * Reports the device attributes that NotificationUtil.isTargeted compares with target values: the
 * OS release, the model and the host app's version name.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.os.Build;

import jp.quatenex.common.android.notice.LineNoticeConfig;

public class DeviceUtil {

	public static String getPlatformVer() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The host app's versionName, or "" when it cannot be read.
	 */
	public static String getAppVer() {
		try {
			Context context = LineNoticeConfig.getContext();
			String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return ver != null ? ver : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDevice() {
		return Build.MODEL;
	}
}
