package com.linecorp.lgcore.model;

import java.util.ArrayList;
import java.util.List;

/*
 * LGAggregateRequest
 * LGCore
 * The parts of the player's info to fetch in one call.
 */
public class LGAggregateRequest {
	private final List<String> parts = new ArrayList<String>();

	/**
	 * Adds the login's verification state to the request.
	 */
	public LGAggregateRequest withVerify() {
		// Repeated calls add "verify" only once, so it joins to "verify", not "verify,verify".
		if (!parts.contains("verify")) {
			parts.add("verify");
		}
		return this;
	}

	/**
	 * Returns the live list, so changes to it change the request.
	 */
	public List<String> parts() {
		return parts;
	}
}
