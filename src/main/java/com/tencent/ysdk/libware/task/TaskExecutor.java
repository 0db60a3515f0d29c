package com.tencent.ysdk.libware.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on background threads, or later on the main thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * Threads are created as needed and reused, so tasks never wait in a queue.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        // The task runs on the main thread, not in the pool.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
