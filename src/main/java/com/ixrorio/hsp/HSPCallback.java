package com.ixrorio.hsp;

/**
 * Callback types shared by the platform's calls.
 */
public final class HSPCallback {

    private HSPCallback() {
    }

    /**
     * One result and no data, for calls that only report success or failure.
     */
    public interface HSPResultCB {
        void onResult(HSPResult result);
    }
}
