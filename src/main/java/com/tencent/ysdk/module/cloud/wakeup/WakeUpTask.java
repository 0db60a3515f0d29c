package com.tencent.ysdk.module.cloud.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 启动任务
 */
public class WakeUpTask implements Runnable {

    private TaskExecutor executor;

    private Context context;

    private int retryCount;

    private int maxRetry;

    public WakeUpTask(int maxRetry) {
        this.maxRetry = maxRetry;
        context = AppContext.getInstance().getContext();
        executor = TaskExecutor.getInstance();
    }

    // 上报启动结果
    void reportWakeUpEvent(int errorNo) {
        Logger.debug("YSDK WakeUpTask", "report wakeUp event " + errorNo);
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        StatReporter.reportEvent("YSDK_Wake_Up", errorNo, "ysdk wake up yyb", loginRet.platform,
                loginRet.open_id, null, System.currentTimeMillis(), true);
    }

    // 应用宝 唤起 实际执行的逻辑
    boolean realWakeUp(Context context) {

        Logger.debug("YSDK WakeUpTask", "realWakeUp");

        // Service
        WakeUpServiceConnection conn = new WakeUpServiceConnection(this);
        Intent serviceIntent = buildServiceIntent(context);
        boolean isBind = context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
        Logger.debug("YSDK WakeUpTask", "isBind " + isBind);
        if (isBind) {
            context.unbindService(conn);
            reportWakeUpEvent(0);
            return true;
        }

        // instrumentation
        Bundle bundle = new Bundle();
        bundle.putString("from", context.getPackageName());
        bundle.putString("via", "ysdk");
        ComponentName cn = new ComponentName("com.tencent.android.qqdownloader",
                "com.live.watermelon.Instrumentation");
        boolean isWakUp = context.startInstrumentation(cn, null, bundle);
        Logger.debug("YSDK WakeUpTask", "isWakUp " + isWakUp);

        if (!isWakUp && retryCount < maxRetry) {
            retryCount++;
            executor.execute(this);
            return false;
        }

        reportWakeUpEvent(isWakUp ? 0 : -1);
        return isWakUp;
    }

    // 启动Service 的intent
    Intent buildServiceIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("from", context.getPackageName());
        intent.putExtra("via", "ysdk");
        ComponentName cn = new ComponentName("com.tencent.android.qqdownloader",
                "com.tencent.assistant.sdk.SDKSupportService");
        intent.setComponent(cn);
        return intent;
    }

    @Override
    public void run() {

        try {

            Logger.debug("YSDK WakeUpTask", "wakeUp task start");

            if (context == null) {
                return;
            }

            Intent intent = buildServiceIntent(context);

            context.startService(intent);

            // 启动应用宝
            realWakeUp(context);

            Logger.debug("YSDK WakeUpTask", "wakeUp task end");
        } catch (Exception e) {
            StatReporter.reportException(null, e);
        }
    }

}
