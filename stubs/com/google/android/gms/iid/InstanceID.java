/*
 * Stand-in for Google Play services' InstanceID (not part of this project).
 * It hands out one token per sender and scope, kept in memory until deleted. A test can make the
 * next calls fail with setFailure.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {
	private static final InstanceID INSTANCE = new InstanceID();
	private static String failure;

	private final Map<String, String> tokens = new HashMap<String, String>();

	/** Makes getToken and deleteToken throw an IOException with this message; null ends it. */
	public static synchronized void setFailure(String message) {
		failure = message;
	}

	public static InstanceID getInstance(Context context) {
		return INSTANCE;
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		synchronized (InstanceID.class) {
			if (failure != null) {
				throw new IOException(failure);
			}
			if (authorizedEntity == null || authorizedEntity.isEmpty()) {
				throw new IOException("INVALID_SENDER");
			}
			String key = authorizedEntity + "/" + scope;
			String token = tokens.get(key);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(key, token);
			}
			return token;
		}
	}

	public void deleteToken(String authorizedEntity, String scope) throws IOException {
		synchronized (InstanceID.class) {
			if (failure != null) {
				throw new IOException(failure);
			}
			if (tokens.remove(authorizedEntity + "/" + scope) == null) {
				throw new IOException("no token for " + authorizedEntity);
			}
		}
	}
}
