/*
 * Queues tasks on one shared worker thread, so they run one at a time in the order they were
 * submitted.
 */
package com.talrivan.audioplayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs analytics work on one background thread. */
public class BackgroundExecutor {
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
