package com.tencent.yybsdk.apkpatch.stats;

/**
 * Map key for one event. Two keys are equal only when both main and sub event match.
 */
public class EventKey {
    private final int mainEvent;
    private final int subEvent;

    public EventKey(int mainEvent, int subEvent) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
    }

    public int getMainEvent() {
        return mainEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventKey)) {
            return false;
        }
        EventKey other = (EventKey) o;
        return mainEvent == other.mainEvent && subEvent == other.subEvent;
    }

    @Override
    public int hashCode() {
        // Mixes both parts, so main 2 and sub 5 give 67.
        return mainEvent * 31 + subEvent;
    }
}
