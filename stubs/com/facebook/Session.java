/*
 * Stand-in for the Facebook SDK 3.x session (com.facebook.Session), which the game reaches by
 * reflection only (token source 1 of the engine's token poll). It holds the session put in with
 * setActiveSession (none at first) and that session's access token.
 */
package com.facebook;

public class Session {
    private static Session activeSession;

    private final String accessToken;

    /**
     * The SDK builds Session from a Context.
     */
    public Session(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    /** The session signed in on this device; null signs out. */
    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
