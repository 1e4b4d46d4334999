package com.linecorp.lgcore.model;

import java.util.Map;

/*
 * MergeData
 * LGCore
 * Info merged from the game server's answer: status and the answered parts by name.
 */
public class MergeData {
	private final int status;
	private final String statusMessage;
	private final Map<String, String> data;

	public MergeData(int status, String statusMessage, Map<String, String> data) {
		this.status = status;
		this.statusMessage = statusMessage;
		// The map is kept by reference, so a later change by the caller shows up in toString.
		this.data = data;
	}

	@Override
	public String toString() {
		return "MergeData{status=" + status + ", statusMessage=" + statusMessage + ", data=" + data + "}";
	}
}
