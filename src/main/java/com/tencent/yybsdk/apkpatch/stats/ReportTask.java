package com.tencent.yybsdk.apkpatch.stats;

/**
 * One patch task as reported: the creation values from TaskParams, plus the times, codes and paths
 * the caller fills in while the task runs.
 */
public class ReportTask {
    public String taskId;
    public String packageName;
    public int paramB7;
    public int paramB8;
    public int paramB9;
    public String paramB10;
    public int paramB11;
    public String paramB12;
    public int paramB15;
    public int paramB16;
    public int paramB17;
    public int paramB18;
    public int paramB19;
    public int paramB22;
    public int paramB23;
    public int paramB24;
    public String paramB32;
    public String paramB34;
    public String paramB45;
    /**
     * All times stay 0 until the caller fills them in.
     */
    public long downloadStartTime;
    public long downloadEndTime;
    public long startTime;
    public long endTime;
    public int errorCode;
    public String errorMessage;
    /**
     * -1 marks algorithm and result as not yet set; url starts empty rather than null.
     */
    public int algorithm = -1;
    public int resultCode = -1;
    public String url = "";
    public String patchedApkPath;
    public String serverApkCutEocdMd5;
    public long paramB50Part2;
    public long paramB50Part3;
    public long paramB50Part4;
    public long paramB50Part5;
    public long paramB50Part6;
    public long paramB50Part7;
    public int paramB53;
    public int paramB54;
    public int paramB55;
    public long paramB56Part1;
    public long paramB56Part2;
    public long paramB56Part3;
    public long paramB56Part4;
    public String paramB58Source;
}
