package com.ixrorio.hsp;

/**
 * Identity providers a member logs in with. The ordinal is what games save.
 */
public enum HSPOAuthProvider {
    /**
     * Add new providers only at the end, since reordering or removing one changes the ordinals
     * games have saved.
     */
    GUEST,
    LINE,
    GOOGLE,
    FACEBOOK
}
