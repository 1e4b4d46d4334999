/*
 * Keeps one field of a member's profile JSON, todayWords, read once when the object is built.
 */
package com.ixrorio.hsp;

import org.json.JSONObject;

/**
 * The fuller profile of a member that HSPProfile.loadDetailedProfile reads.
 */
public class HSPDetailedProfile {

    public enum HSPGender {
        HSP_GENDER_UNKNOWN,
        HSP_GENDER_MALE,
        HSP_GENDER_FEMALE
    }

    private final String mTodayWords;

    HSPDetailedProfile(JSONObject profile) {
        // optString gives an empty string, not null, when the key is missing.
        mTodayWords = profile.optString("todayWords");
    }

    public String getTodayWords() {
        return mTodayWords;
    }
}
