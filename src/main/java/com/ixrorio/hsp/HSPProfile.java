/*
 * Loads other members' profiles and profile photo URLs from the game server through
 * HSPGameService, and wraps each returned JSON object in an immutable HSPProfile. The static
 * methods join the caller's member numbers into one comma-separated "memberNos" parameter. The
 * answer reaches a caller-supplied callback, with a null payload whenever the result is not a
 * success. loadDetailedProfile works on an existing instance and sends that profile's own member
 * number as the target.
 */
package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.server.HSPGameService;
import com.ixrorio.hsp.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile of a member as the game server hands it out to other members.
 */
public class HSPProfile {
    private static final String TAG = "HSPProfile";

    /**
     * The three fields are set once, in the constructor. optLong and optString fall back to 0 and
     * "" when a key is missing from the server's object.
     */
    private final long mMemberNo;
    private final String mNickname;
    private final String mTodayWords;

    public interface HSPLoadProfileCB {
        void onProfilesLoad(List<HSPProfile> profiles, HSPResult result);
    }

    /**
     * This interface declares nothing of its own; because it extends HSPLoadProfileCB, an
     * implementation of it can be passed to loadProfiles.
     */
    public interface HSPLoadProfilesCB extends HSPLoadProfileCB {
    }

    public interface HSPLoadDetailedProfileCB {
        void onDetailedProfileLoad(HSPDetailedProfile profile, HSPResult result);
    }

    public interface HSPRequestProileImageUrlsCB {
        void onProfileImageUrlsReceive(List<String> urls, HSPResult result);
    }

    /**
     * Private, so profiles come only from server answers parsed in this class.
     */
    private HSPProfile(JSONObject profile) {
        mMemberNo = profile.optLong("memberNo");
        mNickname = profile.optString("nickname");
        mTodayWords = profile.optString("todayWords");
    }

    /**
     * The profiles of the members, in their order; the server fails the call when one of them is
     * not a member.
     */
    public static void loadProfiles(List<Long> memberNos, final HSPLoadProfileCB callback) {
        // A list of 3 and 7 is sent as the single value "3,7".
        HSPGameService.request("profiles", Collections.singletonMap("memberNos", TextUtils.join(",", memberNos)), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                // On failure profiles stays null, so callers can tell failure from an empty list.
                // On success with no "profiles" array, the list is empty.
                List<HSPProfile> profiles = null;
                if (result.isSuccess()) {
                    profiles = new ArrayList<HSPProfile>();
                    JSONArray list = answer.optJSONArray("profiles");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        profiles.add(new HSPProfile(list.optJSONObject(i)));
                    }
                }
                Log.d(TAG, "loadProfiles : " + result);
                callback.onProfilesLoad(profiles, result);
            }
        });
    }

    /**
     * The photo URL of each member, in their order, "" for a member with no photo.
     *
     * @param thumbnail the small photo rather than the full one
     */
    public static void requestProfileImageUrls(final List<Long> memberNos, boolean thumbnail, final HSPRequestProileImageUrlsCB callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("memberNos", TextUtils.join(",", memberNos));
        params.put("thumbnail", thumbnail ? "Y" : "N");
        HSPGameService.request("profile/photoUrls", params, new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                List<String> urls = null;
                if (result.isSuccess()) {
                    urls = new ArrayList<String>();
                    JSONObject photoUrls = answer.optJSONObject("photoUrls");
                    // The list follows the caller's memberNos, not the answer's keys, so index i
                    // always belongs to member i. For example, members [3, 7] with photoUrls
                    // {"7":"u"} give ["", "u"], because optString returns "" for a missing key.
                    for (Long memberNo : memberNos) {
                        // The member number is looked up as its decimal string, 7 as "7". Without
                        // a photoUrls object, every entry is "".
                        urls.add(photoUrls == null ? "" : photoUrls.optString(String.valueOf(memberNo)));
                    }
                }
                callback.onProfileImageUrlsReceive(urls, result);
            }
        });
    }

    public String getTodayWords() {
        return mTodayWords;
    }

    public void loadDetailedProfile(final HSPLoadDetailedProfileCB callback) {
        HSPGameService.request("profile/detail", Collections.singletonMap("targetMemberNo", Long.toString(mMemberNo)), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                // The detailed profile is built from the whole answer object, not from a nested
                // key.
                callback.onDetailedProfileLoad(result.isSuccess() ? new HSPDetailedProfile(answer) : null, result);
            }
        });
    }

    @Override
    public String toString() {
        return "HSPProfile [memberNo=" + mMemberNo + ", nickname=" + mNickname + ", todayWords=" + mTodayWords + "]";
    }
}
