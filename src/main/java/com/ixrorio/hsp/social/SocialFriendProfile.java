/*
 * Immutable holder of one friend's IdP id, nickname and photo URL. The constructor stores the
 * values as given, with no check for null or empty, and the getters return them unchanged.
 */
package com.ixrorio.hsp.social;

/**
 * A friend of the member at an IdP, as HSPSocial.loadFriends reads it.
 */
public class SocialFriendProfile {
    private final String mSocialId;
    private final String mSocialNickname;
    private final String mSocialPhotoUrl;

    public SocialFriendProfile(String socialId, String socialNickname, String socialPhotoUrl) {
        mSocialId = socialId;
        mSocialNickname = socialNickname;
        mSocialPhotoUrl = socialPhotoUrl;
    }

    public String getSocialId() {
        return mSocialId;
    }

    public String getSocialNickname() {
        return mSocialNickname;
    }

    public String getSocialPhotoUrl() {
        return mSocialPhotoUrl;
    }
}
