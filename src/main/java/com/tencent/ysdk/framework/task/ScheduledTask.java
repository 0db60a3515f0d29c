package com.tencent.ysdk.framework.task;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.libware.log.Logger;

/**
 * A task that, once started, runs execute() on the main thread after getDelay() seconds and then
 * every getInterval() seconds until stopped. Both are read at start.
 */
public abstract class ScheduledTask implements Runnable {
    protected final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this, which start, stop and run all lock.
     */
    private boolean running = false;
    private long intervalMillis;

    public ScheduledTask(String name) {
        this.name = name;
    }

    public abstract int getInterval();

    protected abstract int getDelay();

    public abstract void execute();

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // Read once here; a later change takes effect only after stop and start.
        intervalMillis = getInterval() * 1000L;
        // Posts the task itself, so each run has to post the next one.
        handler.postDelayed(this, getDelay() * 1000L);
        Logger.debug("YSDK_TASK", name + " started, every " + intervalMillis + " ms");
    }

    public synchronized void stop() {
        running = false;
        // Clears running as well, so a run already dequeued returns without executing.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        synchronized (this) {
            if (!running) {
                return;
            }
            // Reschedules before execute, so the period does not grow by execute's own time, and a
            // stop() called inside execute still removes the next run.
            handler.postDelayed(this, intervalMillis);
        }
        execute();
    }
}
