package com.linecorp.lgcore.model;

import com.linecorp.lgcore.util.LGCoreUtil;

/*
 * ServerAddress
 * LGCore
 * The game API server of a phase (REAL, SANDBOX, ...): the setting "server.<phase>" of
 * LGCore.properties as it is when asked, without a trailing slash.
 */
public class ServerAddress {
	private final String phase;

	public ServerAddress(String phase) {
		this.phase = phase;
	}

	/**
	 * Read again on every call, so a changed property takes effect at once. Only one trailing
	 * slash is removed: "host//" becomes "host/".
	 */
	public String gameApiUrl() {
		String url = LGCoreUtil.getInstance().getProperty("server." + phase, "");
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	@Override
	public String toString() {
		return "ServerAddress{phase=" + phase + ", gameApiUrl=" + gameApiUrl() + "}";
	}
}
