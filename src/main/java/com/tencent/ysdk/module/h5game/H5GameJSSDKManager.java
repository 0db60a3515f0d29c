package com.tencent.ysdk.module.h5game;

/**
 * H5游戏JSSDK配置
 */
public class H5GameJSSDKManager {

    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static final H5GameJSSDKManager instance = new H5GameJSSDKManager();

    /**
     * YSDK_H5GAME_SWITCH打开时为true
     */
    public boolean isConfigEnable = false;

    public static H5GameJSSDKManager getInstance() {
        return instance;
    }
}
