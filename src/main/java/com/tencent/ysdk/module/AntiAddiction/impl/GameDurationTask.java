/*
 * Periodically reports played time to the judge-timing service: each run measures the seconds
 * since the previous run, caps them, resets the start mark and sends a JudgeTimingRequest whose
 * result goes to the supplied callback.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.task.ScheduledTask;
import com.tencent.ysdk.module.AntiAddiction.impl.net.params.JudgeTimingParams;
import com.tencent.ysdk.module.AntiAddiction.impl.request.JudgeTimingRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class GameDurationTask extends ScheduledTask {
    private AntiAddictModule.JudgeTimingCallback listener;
    private boolean visitorSwitch;
    /**
     * Start of the current measuring span in whole seconds; set at construction and reset by each
     * execute.
     */
    private long startTime = System.currentTimeMillis() / 1000;

    public GameDurationTask(AntiAddictModule.JudgeTimingCallback listener, boolean visitorSwitch) {
        super("YSDKGameDuration");
        this.listener = listener;
        this.visitorSwitch = visitorSwitch;
    }

    @Override
    public int getInterval() {
        return 5;
    }

    @Override
    protected int getDelay() {
        return 0;
    }

    @Override
    public void execute() {
        // The duration must be taken before startTime is reset, or every report would be 0.
        int duration = getCappedDuration();
        startTime = System.currentTimeMillis() / 1000;

        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        JudgeTimingParams params = new JudgeTimingParams();
        params.factType = 12;
        params.platform = ePlatform.getEnum(ret.platform);
        params.openId = ret.open_id;
        params.duration = duration;
        params.visitorSwitch = visitorSwitch ? 1 : 0;
        JudgeTimingRequest request = new JudgeTimingRequest(params, listener);
        RequestManager.getInstance().sendRequest(request);
    }

    public int getCappedDuration() {
        int duration = (int) (System.currentTimeMillis() / 1000 - startTime);
        // Example: 420 seconds since startTime gives 300; 120 seconds gives 120.
        return duration < 5 * 60 ? duration : 5 * 60;//最多上报5分钟
    }
}
