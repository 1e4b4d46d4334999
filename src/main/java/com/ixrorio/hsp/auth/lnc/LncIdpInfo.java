package com.ixrorio.hsp.auth.lnc;

/**
 * An identity provider as the launching data names it.
 */
public final class LncIdpInfo {

    private final String mId;

    /**
     * Package-private, so only code of this package creates these.
     */
    LncIdpInfo(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
