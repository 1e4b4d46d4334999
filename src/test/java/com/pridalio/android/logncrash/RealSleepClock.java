package com.pridalio.android.logncrash;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep that really sleeps, for the SDK's send threads (Robolectric's own only moves
 * its clock, which turns those threads into busy loops). Once parked, every sleeping thread stays
 * asleep: the send threads never end, and parking keeps them quiet after their test class.
 */
@Implements(SystemClock.class)
public class RealSleepClock extends ShadowPausedSystemClock {
    static volatile boolean parked = false;

    @Implementation
    protected static void sleep(long millis) {
        try {
            // Once parked, Long.MAX_VALUE keeps the thread asleep for good; a sleep that started
            // before parking keeps its own length.
            Thread.sleep(parked ? Long.MAX_VALUE : millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns early instead of finishing the sleep.
            Thread.currentThread().interrupt();
        }
    }
}
