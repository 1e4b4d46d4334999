package com.pridalio.android.logncrash.internal;

/**
 * Checked failure of the logger; the public entry points catch it and only log it.
 */
public class NeloException extends Exception {

    /**
     * Only the message is kept; no cause is chained.
     */
    public NeloException(String message) {
        super(message);
    }
}
