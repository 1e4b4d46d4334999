package com.ixrorio.hsp.auth;

/**
 * An IdP's OAuth token, as the platform's login server takes it.
 */
public final class OAuthData {

    /**
     * Immutable; every field is kept as given, nulls included.
     */
    private final String mIdpId;
    private final String mIdpUserId;
    private final String mAccessToken;
    private final String mAccessTokenSecret;
    private final long mExpireTime;
    private final String mRefreshToken;

    private OAuthData(String idpId, String idpUserId, String accessToken, String accessTokenSecret, long expireTime, String refreshToken) {
        mIdpId = idpId;
        mIdpUserId = idpUserId;
        mAccessToken = accessToken;
        mAccessTokenSecret = accessTokenSecret;
        mExpireTime = expireTime;
        mRefreshToken = refreshToken;
    }

    /**
     * @param idpId the IdP's id from the launching data
     * @param idpUserId the member's id at the IdP, when known
     * @param expireTime seconds the token lives, 0 when unknown
     * @param refreshToken the IdP's refresh token, when given
     */
    public static OAuthData createGlobalGameGSquareOAuthData(String idpId, String idpUserId, String accessToken, String accessTokenSecret, long expireTime, String refreshToken) {
        // A null idpUserId or refreshToken is left out of login requests, since HSPLoginService
        // skips null parameters.
        return new OAuthData(idpId, idpUserId, accessToken, accessTokenSecret, expireTime, refreshToken);
    }

    public String getIdpId() {
        return mIdpId;
    }

    public String getIdpUserId() {
        return mIdpUserId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAccessTokenSecret() {
        return mAccessTokenSecret;
    }

    /**
     * Sent as the expiresIn parameter, so it is a lifetime, not a point in time.
     */
    public long getExpireTime() {
        return mExpireTime;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }
}
