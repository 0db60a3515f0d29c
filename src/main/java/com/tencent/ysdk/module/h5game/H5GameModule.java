package com.tencent.ysdk.module.h5game;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;

/**
 * H5游戏模块
 */
public class H5GameModule extends BaseModule {

    public static final String TAG = "YSDK H5GAME";

    /**
     * 获取配置信息
     */
    private static final int MSG_ICON_GET_SETTINGS = 1;

    public H5GameModule() {
        name = "h5game";
    }

    @Override
    public void init() {
        super.init();

        if (Config.isSwitchEnabled("YSDK_H5GAME_SWITCH", false)) {
            H5GameJSSDKManager.getInstance().isConfigEnable = true;
        } else {
            Logger.warn(TAG, "H5GameModule is closed");
        }
    }

}
