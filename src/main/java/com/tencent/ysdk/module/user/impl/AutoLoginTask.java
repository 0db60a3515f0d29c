/*
 * Supplies an IntervalTask with its auto-login timing: readLoginInterval reads a configured period
 * in minutes and clamps it, getNextLoginInterval derives a shorter delay bounded by that period,
 * and autoLogin forwards to UserApi. getNextLoginInterval compares against the value stored by
 * readLoginInterval, so it needs that method to have run first; until then intervalMinutes is 0.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.task.IntervalTask;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.UserApi;

public class AutoLoginTask extends IntervalTask {

	
    public AutoLoginTask() {
        super("YSDKAutoLogin");
    }

    /**
     * Last result of readLoginInterval, reused by getNextLoginInterval; stays 0 until
     * readLoginInterval runs.
     */
    private int intervalMinutes =0;
    
    
    
    @Override
    public int readLoginInterval() {
    	String loginInterval = Config.readConfig("YSDK_LOGIN_INTERVAL", "");
        // A missing or empty config gives 30. Worked cases: "120" parses and is clamped to 90, "5"
        // is raised to 10, and "abc" throws on parsing and falls back to 30.
        if(!StringUtils.isEmpty(loginInterval)){
        	try {
				intervalMinutes = Integer.parseInt(loginInterval);
				// 限制在 10-90 之间
				if (intervalMinutes > 90)
					intervalMinutes = 90;
				else if (intervalMinutes < 10)
					intervalMinutes = 10;
			} catch (Exception e) {
				e.printStackTrace();
				intervalMinutes = 30;
			}
        }else{
        	intervalMinutes = 30;
        }
        return intervalMinutes;

    }

    @Override
    protected int getNextLoginInterval() {
        // Defaults to 5 when the key is absent. With intervalMinutes at 30: 40 exceeds it and
        // becomes 30 / 2 = 15, 20 is capped to 10, and 0 is raised to 1.
        int nextInterval = Config.readConfig("YSDK_NEXT_LOGIN_INTERVAL", 5);
        if (nextInterval > intervalMinutes) {
            nextInterval = intervalMinutes / 2;
        } else {
        	if(nextInterval > 10)
        		nextInterval = 10;
        	else if (nextInterval < 1)
        		nextInterval = 1;
        }
        Logger.debug("nextLoginTime" + nextInterval);
        return nextInterval;
    }

    @Override
    public void autoLogin() {
        Logger.debug("YSDK UserModule", "auto login！");
        UserApi.getInstance().autoLogin();
    }

}
