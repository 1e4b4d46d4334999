/*
 * Stand-in for the Gree platform SDK's entry class (net.gree.asdk.api.GreePlatform), which the game
 * reaches by reflection only. It is the stand-in's Gree service: it holds the users put in with
 * putUser and the user signed in on this device with signIn (none at first).
 */
package net.gree.asdk.api;

import java.util.HashMap;
import java.util.Map;

public class GreePlatform {
    private static final Map<String, GreeUser> users = new HashMap<String, GreeUser>();
    private static String localUserId;

    /** A user of the Gree service, found by its id. */
    public static synchronized void putUser(GreeUser user) {
        users.put(user.id, user);
    }

    /** Signs the user with that id in on this device; null signs out. */
    public static synchronized void signIn(String userId) {
        localUserId = userId;
    }

    public static synchronized String getLocalUserId() {
        return localUserId;
    }

    public static synchronized GreeUser getLocalUser() {
        return localUserId == null ? null : users.get(localUserId);
    }

    static synchronized GreeUser findUser(String userId) {
        return userId == null ? null : users.get(userId);
    }
}
