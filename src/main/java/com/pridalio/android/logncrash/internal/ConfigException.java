package com.pridalio.android.logncrash.internal;

/**
 * A setting given to the transport is invalid, e.g. a version with characters other than letters,
 * digits and '.'.
 */
public class ConfigException extends NeloException {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String title, String message) {
        // title and message are joined with no separator: "Config:" and "bad" give "Config:bad".
        super(title + message);
    }
}
