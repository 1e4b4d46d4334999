package com.ixrorio.hsp.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the platform screens hand on to each other while the app runs.
 */
public final class AppBundle {

    private static final Map<String, Object> sBundle = new ConcurrentHashMap<String, Object>();

    private AppBundle() {
    }

    public static void setBundle(String key, Object value) {
        // ConcurrentHashMap takes no null key or value, so a null here throws
        // NullPointerException.
        sBundle.put(key, value);
    }

    public static void removeBundle(String key) {
        sBundle.remove(key);
    }
}
