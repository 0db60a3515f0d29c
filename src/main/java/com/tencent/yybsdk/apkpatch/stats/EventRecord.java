package com.tencent.yybsdk.apkpatch.stats;

/**
 * Timing of one event under its key. All times start at 0, and the setters store values unchecked,
 * so callers must keep them consistent.
 */
public class EventRecord {
    private final EventKey key;
    private long startTime;
    private long lastStartTime;
    private long endTime;
    private long totalTime;

    public EventRecord(EventKey key) {
        this.key = key;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
