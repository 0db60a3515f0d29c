package com.tencent.ysdk.framework.web;

import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the web content the SDK shows: exposures and load times, keyed by the content's url.
 */
public class WebStatReporter {

    /**
     * msgId and bizId are encoded here; url goes to UrlUtils as given.
     */
    public static String appendParams(String url, String msgId, String bizId) {
        return UrlUtils.appendParams(url, "msgid=" + UrlUtils.encode(msgId) + "&bizid=" + UrlUtils.encode(bizId));
    }

    /**
     * which is sent as decimal text; url and ext go into the params as given.
     */
    public static void reportExposure(String url, int which, String ext) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("which", String.valueOf(which));
        params.put("ext", ext);
        StatReporter.reportEvent("YSDK_WEB_EXPOSURE", 0, "exposure", params, System.currentTimeMillis(), false);
    }

    public static void reportLoadDuration(long duration, String url, String ext) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        // Sent as decimal text in whatever unit the caller measured.
        params.put("duration", String.valueOf(duration));
        params.put("ext", ext);
        StatReporter.reportEvent("YSDK_WEB_LOAD_DURATION", 0, "load duration", params, System.currentTimeMillis(), false);
    }
}
