/*
 * Holds one immutable ranking record, parsed from a score JSON object; HSPRanking builds these
 * through the package-private constructor.
 */
package com.ixrorio.hsp;

import org.json.JSONObject;

/**
 * One member's record in a ranking: rank (grade), score and the extra data sent with it.
 */
public class HSPScore {
    private final long mMemberNo;
    private final int mGrade;
    private final double mScore;
    private final String mExtraData;

    HSPScore(JSONObject score) {
        mMemberNo = score.optLong("memberNo");
        mGrade = score.optInt("grade");
        // The explicit default 0 matters: without it, optDouble gives NaN for a missing score,
        // while optLong and optInt above fall back to 0.
        mScore = score.optDouble("score", 0);
        mExtraData = score.optString("extraData");
    }

    public long getMemberNo() {
        return mMemberNo;
    }

    public int getGrade() {
        return mGrade;
    }

    public double getScore() {
        return mScore;
    }

    public String getExtraData() {
        return mExtraData;
    }

    @Override
    public String toString() {
        return "HSPScore [memberNo=" + mMemberNo + ", grade=" + mGrade + ", score=" + mScore + ", extraData=" + mExtraData + "]";
    }
}
