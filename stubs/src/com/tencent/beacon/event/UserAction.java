package com.tencent.beacon.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's event API. Nothing is uploaded: each event is kept (name,
 * result and a copy of its parameters) so a caller can read what was reported.
 */
public final class UserAction {

    private static final List<Map<String, String>> events = new ArrayList<>();

    public static synchronized boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
            Map<String, String> params, boolean isRealTime) {
        Map<String, String> event = new HashMap<>(params == null ? new HashMap<String, String>() : params);
        event.put("eventName", eventName);
        event.put("isSucceed", String.valueOf(isSucceed));
        events.add(event);
        return true;
    }

    /** The events reported so far under this name, oldest first. */
    public static synchronized List<Map<String, String>> sentEvents(String eventName) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> event : events) {
            if (eventName.equals(event.get("eventName"))) {
                found.add(event);
            }
        }
        return found;
    }
}
