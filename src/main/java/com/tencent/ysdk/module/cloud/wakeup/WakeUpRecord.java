package com.tencent.ysdk.module.cloud.wakeup;

/**
 * 启动记录
 */
public class WakeUpRecord {

    /**
     * 启动时间戳
     */
    private long timestamp;

    /**
     * 当天启动次数
     */
    private int count;

    public WakeUpRecord(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }
}
