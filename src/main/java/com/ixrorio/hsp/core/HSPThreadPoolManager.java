/*
 * Runs tasks on one shared cached pool, which starts threads as needed and reuses idle ones, so
 * tasks run concurrently in no fixed order.
 */
package com.ixrorio.hsp.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the platform SDK.
 */
public final class HSPThreadPoolManager {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private HSPThreadPoolManager() {
    }

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
