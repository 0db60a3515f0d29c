package com.tencent.yybsdk.apkpatch.stats;

/**
 * What the caller knows about a patch task when it starts; StatReporter.createTask copies it into
 * a ReportTask.
 */
public class TaskParams {
    /**
     * Holds only what is known at start. ReportTask adds B16, B17, B22 to B24, the times and the
     * results.
     */
    public String taskId;
    public String packageName;
    public int paramB7;
    public int paramB8;
    public int paramB9;
    public String paramB10;
    public int paramB11;
    public String paramB12;
    public int paramB15;
    public int paramB18;
    public int paramB19;
    public String paramB32;
    public String paramB34;
    public String url;
    public String paramB45;
}
