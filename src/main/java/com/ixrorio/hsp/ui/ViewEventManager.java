/*
 * Keeps a process-wide list of close listeners and calls each, in the order added, when code in
 * this package reports a closed screen.
 */
package com.ixrorio.hsp.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when a platform screen closes. Listeners may be removed from any thread.
 */
public final class ViewEventManager {

    public interface CloseViewEventListener {
        void onCloseView(HSPUiUri uri);
    }

    /**
     * Iteration runs over a snapshot, so a listener may remove itself inside onCloseView; a
     * listener added twice is called twice.
     */
    private static final List<CloseViewEventListener> sCloseListeners = new CopyOnWriteArrayList<CloseViewEventListener>();

    private ViewEventManager() {
    }

    public static void addCloseViewEventListener(CloseViewEventListener listener) {
        sCloseListeners.add(listener);
    }

    public static void removeCloseViewEventListener(CloseViewEventListener listener) {
        sCloseListeners.remove(listener);
    }

    static void notifyCloseView(HSPUiUri uri) {
        for (CloseViewEventListener listener : sCloseListeners) {
            listener.onCloseView(uri);
        }
    }
}
