/*
 * Holds logs in two FIFO queues guarded by this object's monitor. The stored queue is capped at
 * 2500 entries; its consumer blocks in takeStored until addStored supplies a log and calls
 * notifyAll. The pending queue is unbounded and read without waiting, and both add methods refuse
 * null.
 */
package com.pridalio.android.logncrash.internal;

import android.util.Log;

import java.util.LinkedList;

final class LogSender {

    private static int maxSize = 2500;

    private LinkedList storedLogs = null;
    private LinkedList pendingLogs = null;

    private boolean stopped = false;

    public LogSender() {
        storedLogs = new LinkedList();
        pendingLogs = new LinkedList();
    }

    public final void reset() {
    }

    public final synchronized boolean addPending(NeloLog log) {
        if (log == null) return false;
        pendingLogs.offer(log);
        return true;
    }

    public final synchronized NeloLog pollPending() {
        return (NeloLog) pendingLogs.poll();
    }

    public final synchronized boolean addStored(NeloLog log) {
        if (log == null) return false;
        // At the cap the oldest log is dropped, so a 2501st add leaves 2500 entries.
        if (storedLogs.size() >= maxSize) {
            // first in first out.
            storedLogs.poll();
        }
        storedLogs.offer(log);
        notifyAll();

        return true;
    }

    public final synchronized int pendingSize() {
        if (pendingLogs == null) return -1;
        return pendingLogs.size();
    }

    /**
     * Returns only with a log. An interrupt is logged and the wait resumes, leaving the thread's
     * interrupt status cleared.
     */
    public final synchronized NeloLog takeStored() {
        NeloLog log = (NeloLog) storedLogs.poll();
        while (log == null) {
            try {
                wait();
                log = (NeloLog) storedLogs.poll();
            } catch (InterruptedException e) {
                Log.e("LOGNCRASH","[LogQueue] get InterruptedException occured : "+e);
            }
        }
        return log;
    }

    public final synchronized int storedSize() {
        if (storedLogs == null) return -1;
        return storedLogs.size();
    }

}
