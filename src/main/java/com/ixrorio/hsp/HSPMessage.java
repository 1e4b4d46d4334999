package com.ixrorio.hsp;

/**
 * Platform messages and push settings.
 */
public final class HSPMessage {

    /** Package preference keys of the ad push and night ad push agreements. */
    public static final String AD_PUSH_KEY = "hsp.ad_push_agreement";
    public static final String AD_NIGHT_PUSH_KEY = "hsp.ad_night_push_agreement";

    private HSPMessage() {
    }
}
