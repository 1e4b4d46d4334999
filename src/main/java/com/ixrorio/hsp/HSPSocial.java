/*
 * Holds static-only social helpers, with no instances. There are four listener lists: follow
 * added, follow removed, block added and block removed. notifyRelationChange picks one of them
 * from a relation string and an added flag. The three server queries go through HSPGameService,
 * join the caller's list into one comma-separated parameter, and turn the answer JSON into maps or
 * SocialFriendProfile objects for the callback.
 */
package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.server.HSPGameService;
import com.ixrorio.hsp.social.SocialFriendProfile;
import com.ixrorio.hsp.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The member's social graph: IdP ids and member numbers of each other, friends at the IdP, and
 * the listeners told when the member follows, unfollows, blocks or unblocks members in the social
 * screens (RelationChangeHandler).
 */
public class HSPSocial {
    private static final String TAG = "HSPSocial";

    /**
     * CopyOnWriteArrayList lets listeners be added while notifyRelationChange iterates; each loop
     * walks a snapshot. Adding the same listener twice makes it get notified twice.
     */
    private static final List<HSPAddFollowingListener> sFollowingAddListeners = new CopyOnWriteArrayList<HSPAddFollowingListener>();
    private static final List<HSPRemoveFollowingListener> sFollowingRemoveListeners = new CopyOnWriteArrayList<HSPRemoveFollowingListener>();
    private static final List<HSPAddBlockingListener> sBlockingAddListeners = new CopyOnWriteArrayList<HSPAddBlockingListener>();
    private static final List<HSPRemoveBlockingListener> sBlockingRemoveListeners = new CopyOnWriteArrayList<HSPRemoveBlockingListener>();

    /** The IdPs whose friend lists the platform reads. */
    public enum GlobalIdp {
        FRIEND_IDP_FACEBOOK("facebook"),
        FRIEND_IDP_GOOGLEPLUS("google");

        private final String mIdp;

        GlobalIdp(String idp) {
            mIdp = idp;
        }
    }

    public interface HSPAddFollowingListener {
        void onFollowingAdd(List<Long> memberNos);
    }

    public interface HSPRemoveFollowingListener {
        void onFollowingRemove(List<Long> memberNos);
    }

    public interface HSPAddBlockingListener {
        void onBlockingAdd(List<Long> memberNos);
    }

    public interface HSPRemoveBlockingListener {
        void onBlockingRemove(List<Long> memberNos);
    }

    public interface HSPQueryIdpIdsCB {
        void onOauthIDsReceive(Map<Long, String> idpIds, HSPResult result);
    }

    public interface HSPQueryHSPMemeberNosCB {
        void onHSPMemberNosReceive(Map<String, Long> memberNos, HSPResult result);
    }

    public interface HSPLoadFriendsCB {
        void onCompletion(List<SocialFriendProfile> friends, HSPResult result);
    }

    /**
     * Private constructor: every member of the class is static.
     */
    private HSPSocial() {
    }

    public static void addFollowingAddListener(HSPAddFollowingListener listener) {
        sFollowingAddListeners.add(listener);
    }

    public static void addFollowingRemoveListener(HSPRemoveFollowingListener listener) {
        sFollowingRemoveListeners.add(listener);
    }

    public static void addBlockingAddListener(HSPAddBlockingListener listener) {
        sBlockingAddListeners.add(listener);
    }

    public static void addBlockingRemoveListener(HSPRemoveBlockingListener listener) {
        sBlockingRemoveListeners.add(listener);
    }

    /**
     * Tells the listeners of that relation ("following" or "blocking") which members were added
     * or removed; called on the UI thread.
     */
    public static void notifyRelationChange(String relation, boolean added, List<Long> memberNos) {
        // equals is called on relation, so it must not be null. Any string other than "following"
        // or "blocking" notifies no one.
        if (relation.equals("following")) {
            if (added) {
                for (HSPAddFollowingListener listener : sFollowingAddListeners) {
                    // Every listener receives the same list object.
                    listener.onFollowingAdd(memberNos);
                }
            } else {
                for (HSPRemoveFollowingListener listener : sFollowingRemoveListeners) {
                    listener.onFollowingRemove(memberNos);
                }
            }
        } else if (relation.equals("blocking")) {
            if (added) {
                for (HSPAddBlockingListener listener : sBlockingAddListeners) {
                    listener.onBlockingAdd(memberNos);
                }
            } else {
                for (HSPRemoveBlockingListener listener : sBlockingRemoveListeners) {
                    listener.onBlockingRemove(memberNos);
                }
            }
        }
    }

    /**
     * The IdP id of each member that has one; without members it fails with INVALID_PARAMETER
     * (4099) and asks nothing.
     */
    public static void queryIdpIds(List<Long> memberNos, final HSPQueryIdpIdsCB callback) {
        // An empty list returns 4099 right away, without calling the server.
        if (memberNos.isEmpty()) {
            callback.onOauthIDsReceive(null, HSPResult.getResult("SOCIAL", 4099, "no member numbers"));
            return;
        }
        HSPGameService.request("social/idpIds", Collections.singletonMap("memberNos", TextUtils.join(",", memberNos)), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                Map<Long, String> idpIds = null;
                if (result.isSuccess()) {
                    idpIds = new HashMap<Long, String>();
                    JSONObject map = answer.optJSONObject("idpIds");
                    // A missing "idpIds" object gives an empty map on success. Each key is parsed
                    // as a member number, so "42" becomes 42L.
                    for (Iterator<String> keys = map == null ? Collections.<String>emptyIterator() : map.keys(); keys.hasNext();) {
                        String key = keys.next();
                        idpIds.put(Long.valueOf(key), map.optString(key));
                    }
                }
                Log.d(TAG, "queryIdpIds : " + result);
                callback.onOauthIDsReceive(idpIds, result);
            }
        });
    }

    /**
     * The member number of each IdP id (of the IdPs the member logs in with) that belongs to a
     * member; the map is empty, never null, when the call fails.
     */
    public static void queryHSPMemberNos(List<String> idpIds, final HSPQueryHSPMemeberNosCB callback) {
        HSPGameService.request("social/memberNos", Collections.singletonMap("idpIds", TextUtils.join(",", idpIds)), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                Map<String, Long> memberNos = new HashMap<String, Long>();
                // The map is built from the answer whatever the result, and a null answer is
                // tolerated.
                JSONObject map = answer == null ? null : answer.optJSONObject("memberNos");
                for (Iterator<String> keys = map == null ? Collections.<String>emptyIterator() : map.keys(); keys.hasNext();) {
                    String key = keys.next();
                    // optLong gives 0 for a value that is not a number.
                    memberNos.put(key, map.optLong(key));
                }
                Log.d(TAG, "queryHSPMemberNos : " + result);
                callback.onHSPMemberNosReceive(memberNos, result);
            }
        });
    }

    /**
     * A page of the member's friends at the IdP; it fails when the member has no account there.
     */
    public static void loadFriends(GlobalIdp idp, int offset, int count, final HSPLoadFriendsCB callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The IdP goes out as its lower-case code, so FRIEND_IDP_GOOGLEPLUS is sent as "google".
        params.put("idp", idp.mIdp);
        params.put("offset", Integer.toString(offset));
        params.put("count", Integer.toString(count));
        HSPGameService.request("social/friends", params, new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                List<SocialFriendProfile> friends = null;
                if (result.isSuccess()) {
                    friends = new ArrayList<SocialFriendProfile>();
                    JSONArray list = answer.optJSONArray("friends");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject friend = list.optJSONObject(i);
                        // Any missing id, nickname or photoUrl becomes "", because optString
                        // returns "" for a missing key.
                        friends.add(new SocialFriendProfile(friend.optString("id"), friend.optString("nickname"), friend.optString("photoUrl")));
                    }
                }
                Log.d(TAG, "loadFriends : " + result);
                callback.onCompletion(friends, result);
            }
        });
    }
}
