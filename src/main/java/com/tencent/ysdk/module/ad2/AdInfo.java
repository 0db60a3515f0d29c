package com.tencent.ysdk.module.ad2;

/**
 * A splash ad: its picture, the url a tap opens, and the window (ms) it may show in.
 */
public class AdInfo {
    /**
     * Both urls start empty rather than null until set; the times start at 0.
     */
    private String picUrl = "";
    private String action = "";
    private long startTime;
    private long endTime;

    public String getImageUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getActionUrl() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
