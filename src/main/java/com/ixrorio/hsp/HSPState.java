package com.ixrorio.hsp;

/**
 * State of the platform session: INIT until a login succeeds and again after a logout, ONLINE while
 * logged in, OFFLINE while suspended.
 */
public enum HSPState {
    /**
     * Suspended, not logged out; a logout returns to INIT instead.
     */
    HSP_STATE_INIT,
    HSP_STATE_ONLINE,
    HSP_STATE_OFFLINE
}
