package com.linecorp.lgcore.model;

import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.util.LGCoreUtil;
import com.linecorp.lgcore.util.LGResourceUtil;

/*
 * AppInfo
 * LGCore
 * The app as LGCore knows it: app id from LGCore.properties, app version and SDK version.
 */
public class AppInfo {
	private final String appId;
	private final String appVersion;
	private final String sdkVersion;

	public AppInfo() {
		// Read when the object is built, so LGCore.init must already have loaded the properties,
		// or this is "".
		this.appId = LGCoreUtil.getInstance().getProperty("appId", "");
		// Relies on the context LGCore.init passes to LGResourceUtil.
		this.appVersion = LGResourceUtil.getAppVersion();
		this.sdkVersion = LGCore.SDK_VERSION;
	}

	@Override
	public String toString() {
		return "AppInfo{appId=" + appId + ", appVersion=" + appVersion + ", sdkVersion=" + sdkVersion + "}";
	}
}
