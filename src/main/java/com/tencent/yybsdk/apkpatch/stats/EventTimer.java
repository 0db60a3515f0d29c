/*
 * Measures named durations keyed by a main event code and an optional sub event code, where -1
 * stands for no sub event. Each startEvent/stopEvent pair adds one interval to a per-key
 * EventRecord held in the events map. getEventRecord reads a record, first closing an interval
 * that is still running, or builds a summary over every sub event of a main event. Every public
 * call first passes through validateEvent and is ignored, or returns null, when a code is not in
 * the fixed lists; a rejected call only logs.
 */
package com.tencent.yybsdk.apkpatch.stats;

import com.tencent.yybsdk.apkpatch.support.ApkPatchLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventTimer {

    /**
     * Records stay here from their first start for the life of the timer, and nothing removes
     * them. Each call builds a new EventKey and looks it up, so matching depends on EventKey's
     * equality.
     */
    private Map<EventKey, EventRecord> events = new HashMap<>();

    /**
     * Returns -1 for an unknown main event, 1 for a known main event with an unknown sub event,
     * and 2 when both are known. Callers proceed only on 0 or 2, and 0 is never produced here. For
     * example (3, -1) gives 2, while (3, 42) gives 1 and is rejected.
     */
    private int validateEvent(int mainEvent, int subEvent) {
        int result = 2;

        if (mainEvent != 1
                && mainEvent != 2
                && mainEvent != 3
                && mainEvent != 4
                && mainEvent != 5
                && mainEvent != 6) {
            ApkPatchLogger.error("TimerUtil", "no such mainEvent " + mainEvent);
            return -1;
        }

        if (subEvent != -1
                && subEvent != 10003
                && subEvent != 10000
                && subEvent != 10002
                && subEvent != 10001
                && subEvent != 10005
                && subEvent != 10004
                && subEvent != 10006) {
            ApkPatchLogger.error("TimerUtil", "no such subEvent " + subEvent);
            result = 1;
        }

        return result;
    }

    public void startEvent(int mainEvent) {
        startEvent(mainEvent, -1);
    }

    public void startEvent(int mainEvent, int subEvent) {

        int validateResult = validateEvent(mainEvent, subEvent);
        if (validateResult != 0 && validateResult != 2) {
            ApkPatchLogger.error("TimerUtil", "event validate result is " + validateResult);
            return;
        }

        EventKey key = new EventKey(mainEvent, subEvent);
        long now = System.currentTimeMillis();
        // Restarting an existing event keeps its first start time and total, moves the start of the
        // current interval and clears the end time, so it runs again as after its first start and
        // totals accumulate across start/stop pairs.
        if (events.containsKey(key)) {
            EventRecord record = events.get(key);
            record.setLastStartTime(now);
            record.setEndTime(0);
        } else {
            // First start: only the first start time and the current interval start are set, both
            // to now.
            EventRecord record = new EventRecord(key);

            record.setStartTime(now);
            record.setLastStartTime(now);
            events.put(key, record);
        }

    }

    public void stopEvent(int mainEvent) {
        stopEvent(mainEvent, -1);
    }

    public void stopEvent(int mainEvent, int subEvent) {
        int validateResult = validateEvent(mainEvent, subEvent);
        if (validateResult != 0 && validateResult != 2) {
            ApkPatchLogger.error("TimerUtil", "event validate result is " + validateResult);
            return;
        }

        // Stopping a running event adds the time since the last start to the total; an event
        // already stopped (or closed by getEventRecord) since that start is left as it is.
        EventKey key = new EventKey(mainEvent, subEvent);
        if (events.containsKey(key)) {
            EventRecord record = events.get(key);
            long lastStartTime = record.getLastStartTime();
            long now = System.currentTimeMillis();
            // An end time earlier than the last start marks the event as running. Example: a
            // running event started at 1000 and stopped at 1600 with total 0 gets end 1600 and
            // total 600; a second stop then finds end >= start and adds nothing.
            if (record.getEndTime() < lastStartTime) {
                record.setEndTime(now);
                record.setTotalTime(now - lastStartTime + record.getTotalTime());
            }
        } else {
            ApkPatchLogger.error("TimerUtil", "no such event (" + mainEvent + "," + subEvent + ") in the map");
        }
    }

    public EventRecord getEventRecord(int mainEvent) {
        return getEventRecord(mainEvent, -1);
    }

    public EventRecord getEventRecord(int mainEvent, int subEvent) {
        int validateResult = validateEvent(mainEvent, subEvent);
        if (validateResult != 0 && validateResult != 2) {
            ApkPatchLogger.error("TimerUtil", "event validate result is " + validateResult);
            return null;
        }

        EventRecord record = null;
        EventKey key = new EventKey(mainEvent, subEvent);
        // A record stored under the exact key is used before any aggregation, even for subEvent
        // -1, and reading it can change the stored record.
        if (events.containsKey(key)) {
            record = events.get(key);
            // still running: close the current interval at the present time
            if (record.getEndTime() < record.getStartTime()) {
                long now = System.currentTimeMillis();
                record.setEndTime(now);
                // Example: total 600, restarted at 2000 and read at 2300 gives end 2300 and total
                // 900. The running test compares with the first start time, which still works
                // after a restart because the restart sets the end time to 0.
                record.setTotalTime(record.getTotalTime() + (now - record.getLastStartTime()));
            }
        } else if (subEvent == -1) {
            // aggregate all recorded sub events of this main event
            record = new EventRecord(key);
            // The summary record is new, never stored, and reads running sub events as they are
            // without closing them. Example: sub 10000 with total 300, start 1000, end 1500 and
            // sub 10001 with total 200, start 1200, end 1800 give total 500, start 1000, end 1800.
            // With no match the result keeps total 0, start Long.MAX_VALUE and end Long.MIN_VALUE.
            long minTime = Long.MAX_VALUE;
            long maxTime = Long.MIN_VALUE;
            long totalTime = 0;
            Iterator<Map.Entry<EventKey, EventRecord>> iterator = events.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<EventKey, EventRecord> entry = iterator.next();
                if (entry.getKey().getMainEvent() == key.getMainEvent()) {
                    totalTime += entry.getValue().getTotalTime();
                    minTime = Math.min(minTime, entry.getValue().getStartTime());
                    maxTime = Math.max(maxTime, entry.getValue().getEndTime());
                }
            }
            record.setTotalTime(totalTime);
            record.setStartTime(minTime);
            record.setEndTime(maxTime);
        }
        // Null when the codes are rejected, or when a key with a sub event other than -1 was never
        // started.
        return record;
    }

}
