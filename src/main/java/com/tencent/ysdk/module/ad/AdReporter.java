package com.tencent.ysdk.module.ad;

import com.tencent.ysdk.module.stat.StatReporter;

import java.util.Map;

/**
 * The ad's stats: loads, shows and clicks.
 */
class AdReporter {

    static void report(String event, int code, String msg, Map<String, String> params) {
        // Ad events go to the common stat reporter unchanged.
        StatReporter.report(event, code, msg, params);
    }
}
