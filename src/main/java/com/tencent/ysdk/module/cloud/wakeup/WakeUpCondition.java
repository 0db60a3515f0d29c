package com.tencent.ysdk.module.cloud.wakeup;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DataUtils;

/**
 * 启动条件
 */
public class WakeUpCondition {

    /**
     * 开关是否打开
     */
    private boolean switchOn;

    /**
     * 当天最大启动次数
     */
    private int maxWakeUpCount;

    /**
     * 启动失败，最大重试次数
     */
    private int maxRetry;

    /**
     * 自己app 最小版本
     */
    private long minVersionCode;

    /**
     * 自己app的packageInfo 为 null说明没有安装
     */
    private PackageInfo packageInfo;

    /**
     * 启动记录
     */
    private WakeUpRecord wakeUpRecord;

    public WakeUpCondition(boolean switchOn, int maxWakeUpCount, int maxRetry, long minVersionCode,
                           PackageInfo packageInfo, WakeUpRecord wakeUpRecord) {
        this.switchOn = switchOn;
        this.maxWakeUpCount = maxWakeUpCount;
        this.maxRetry = maxRetry;
        this.minVersionCode = minVersionCode;
        this.packageInfo = packageInfo;
        this.wakeUpRecord = wakeUpRecord;
    }

    public int getWakeUpCount() {
        return wakeUpRecord == null || !DataUtils.isSameDay(wakeUpRecord.getTimestamp()) ? 0 : wakeUpRecord.getCount();
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean needWakeUp() {
        Logger.debug("YSDK WakeUp parameter", "needWakeUp");
        /**
         * 是否需要被启动 逻辑 1、开关打开 2、自身App 已安装 3、自身App 版本不低于最小版本 4、当天未超过最大启动次数
         */
        String noWakeUpReason;
        if (!switchOn) {
            noWakeUpReason = "wakeup switch close";
        } else if (packageInfo == null) {
            noWakeUpReason = "my app not install";
        } else {
            long currentVersion;
            if (Build.VERSION.SDK_INT >= 28) {
                currentVersion = packageInfo.getLongVersionCode();
            } else {
                currentVersion = packageInfo.versionCode;
            }
            if (currentVersion < minVersionCode) {
                noWakeUpReason = "my app version " + currentVersion + " , min version "
                        + minVersionCode;
            } else if (wakeUpRecord == null) {
                return true;
            } else if (!DataUtils.isSameDay(wakeUpRecord.getTimestamp())) {
                return true;
            } else {
                return wakeUpRecord.getCount() < maxWakeUpCount;
            }
        }

        Logger.debug("YSDK WakeUp parameter", noWakeUpReason);
        return false;
    }

}
