package com.tencent.ysdk.module.h5game;

import com.tencent.ysdk.framework.web.jsbridge.YYBJsBridgeProxy;

/**
 * H5游戏页面的JS桥
 */
public class H5GameWebCore {

    private final YYBJsBridgeProxy jsBridge = new YYBJsBridgeProxy();

    public YYBJsBridgeProxy getJsBridge() {
        return jsBridge;
    }
}
