/*
 * Caches the charge level and scale from battery-changed broadcasts in static fields, which the
 * static getters return to callers without needing the receiver instance.
 */
package com.lorviLor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监控电量，输出电量信息
 */
public class BatteryInfo extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            batteryLevel_ = intent.getIntExtra("level",0);// 获取当前电量
            // When an extra is missing, 0 is used for level and 100 for scale; both fields stay 0
            // until the first broadcast arrives.
            batteryScal_ = intent.getIntExtra("scale",100);// 表示电量的总刻度
        }
    }

    public static int getBatteryLevel(){
        return batteryLevel_;
    }

    public static int getBatteryScal(){
        return batteryScal_;
    }

    private static int batteryLevel_;
    private static int batteryScal_;
}
