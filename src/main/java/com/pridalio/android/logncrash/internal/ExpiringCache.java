package com.pridalio.android.logncrash.internal;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small map whose entries expire ttlMillis after they were put; past maxEntries the oldest entry
 * is dropped.
 */
final class ExpiringCache {

    private final long ttlMillis;
    private final int maxEntries;
    private final LinkedHashMap<Object, Object[]> entries = new LinkedHashMap<Object, Object[]>();

    ExpiringCache(long ttlMillis, int maxEntries) {
        this.ttlMillis = ttlMillis;
        this.maxEntries = maxEntries;
    }

    /**
     * Returns null when the key is absent or its entry has expired.
     */
    synchronized Object get(Object key) {
        Object[] entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // Only an entry strictly older than ttlMillis expires, so one exactly ttlMillis old is
        // still returned. Expired entries are dropped only when read.
        if (System.currentTimeMillis() - (Long) entry[1] > ttlMillis) {
            entries.remove(key);
            return null;
        }
        return entry[0];
    }

    synchronized void put(Object key, Object value) {
        // Removing the key first moves a re-put key to the end of the insertion order, so it
        // counts as the newest.
        entries.remove(key);
        entries.put(key, new Object[] { value, System.currentTimeMillis() });
        Iterator<Map.Entry<Object, Object[]>> it = entries.entrySet().iterator();
        // Iteration starts at the oldest entry. With maxEntries 2 and three entries, only the
        // first is dropped; maxEntries 0 empties the map.
        while (entries.size() > maxEntries && it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
