package com.tencent.ysdk.module.AntiAddiction.impl.net.params;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * What a report-execute request sends: the executed rule, its instruction's trace id and when.
 */
public class ReportExecuteParams {
    public String ruleName;
    public String instrTraceId;
    public long execTime;
    /**
     * Taken from the login record when the report is sent, as is openId.
     */
    public ePlatform platform;
    public String openId;
}
