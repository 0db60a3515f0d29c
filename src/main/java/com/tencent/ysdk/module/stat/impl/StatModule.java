package com.tencent.ysdk.module.stat.impl;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报模块：事件加上应用与设备信息，经灯塔（beacon）上报
 */
public class StatModule extends BaseModule {

    public StatModule() {
        name = "stat";
    }

    public void report(String event, boolean success, Map<String, String> params, boolean realTime) {
        AppContext app = AppContext.getInstance();
        // Copied, so the caller's map is left alone. The app and device keys below overwrite
        // caller keys of the same name.
        Map<String, String> data = new HashMap<>(params);
        data.put("appid", app.getAppId());
        data.put("channel", app.getChannel());
        data.put("ysdkVersion", app.getVersion());
        data.put("qimei", DeviceIdentity.getQImei());
        Logger.debug("YSDK_STAT", event + " " + success);
        UserAction.onUserAction(event, success, 0, 0, data, realTime);
    }
}
