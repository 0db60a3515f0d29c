package com.tencent.ysdk.module.AntiAddiction.impl.net.params;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * What a judge-timing request sends: the play duration in seconds since the last report.
 */
public class JudgeTimingParams {
    public String context;
    public int factType;
    public ePlatform platform;
    public String openId;
    /**
     * Counts only since the last report; the server's own count comes back as gameDuration.
     */
    public int duration;
    public int visitorSwitch;
}
