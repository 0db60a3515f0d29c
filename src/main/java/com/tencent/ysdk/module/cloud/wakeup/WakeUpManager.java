package com.tencent.ysdk.module.cloud.wakeup;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.libware.util.SpUtils;
import com.tencent.ysdk.module.bugly.BuglyApi;

/**
 * 唤醒应用宝
 */
public class WakeUpManager {

    private volatile static WakeUpManager instance;

    private TaskExecutor executor;

    private WakeUpManager() {
        executor = TaskExecutor.getInstance();
    }

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }

        return instance;
    }

    // 更新启动信息
    void updateWakeUpInfo(int wakeUpCount) {
        Logger.debug("YSDK WakeUp", "update wakeUp info " + wakeUpCount);
        SpUtils.put("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis());
        SpUtils.put("KEY_LAST_WAKE_COUNT", wakeUpCount);
    }

    // 应用宝启动逻辑
    public boolean tryWakeUp(WakeUpCondition wakeUpCondition) {
        Logger.debug("YSDK WakeUp", "wakeUp");

        // 是否需要唤醒
        if (!wakeUpCondition.needWakeUp()) {
            return false;
        }

        // 更新启动信息
        int wakeUpCount = wakeUpCondition.getWakeUpCount() + 1;
        updateWakeUpInfo(wakeUpCount);

        // 提交启动任务
        submitWakeUpTask(wakeUpCondition);

        return true;
    }

    // 提交启动任务
    void submitWakeUpTask(WakeUpCondition wakeUpCondition) {
        Logger.debug("YSDK WakeUp", "wakeUpInner");
        WakeUpTask wakeUpTask = new WakeUpTask(wakeUpCondition.getMaxRetry());
        executor.execute(wakeUpTask);
    }

}
