package com.ixrorio.hsp;

/**
 * Accounts a guest member can be mapped to.
 */
public enum HSPMappingType {
    /**
     * The constants carry no value of their own; callers use their names as they stand.
     */
    LINE,
    GOOGLE,
    FACEBOOK,
    ID
}
