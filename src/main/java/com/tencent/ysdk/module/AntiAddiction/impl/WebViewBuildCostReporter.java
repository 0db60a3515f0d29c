/*
 * Runnable that sends one statistics event describing how long a web view took to build, tagged
 * with its URL.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

class WebViewBuildCostReporter implements Runnable {
    final AntiAddictModule module;
    final String url;
    final long duration;
    final HashMap<String, String> params;

    WebViewBuildCostReporter(AntiAddictModule module, String url, long duration, HashMap<String, String> params) {
        this.module = module;
        this.url = url;
        this.duration = duration;
        this.params = params;
    }

    @Override
    public void run() {
        Map<String, String> para = new HashMap<>();
        para.put("url", url);
        para.put("duration", String.valueOf(duration));
        // The window id is taken from the pushId option when present, for example
        // YSDKVisitorWindow for the visitor window; a null map or missing key leaves it out.
        if (params != null && params.containsKey("pushId"))
            para.put("id", params.get("pushId"));
        StatReporter.reportEvent("ysdkAntiWebviewBuildCost", 0, "webview build cost", para, System.currentTimeMillis(), true);
    }
}
