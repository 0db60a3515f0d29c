package com.tencent.ysdk.module.h5game;

import com.tencent.ysdk.framework.web.browser.WebBrowser;
import com.tencent.ysdk.framework.web.jsbridge.YYBJsBridgeProxy;

/**
 * H5游戏页面的JS桥
 */
public class H5GameWebCore {

    /**
     * One bridge per page, made with that page's browser callback.
     */
    private final YYBJsBridgeProxy jsBridge;

    public H5GameWebCore(WebBrowser.WebBrowserCallback callback) {
        jsBridge = new YYBJsBridgeProxy(callback);
    }

    public YYBJsBridgeProxy getJsBridge() {
        return jsBridge;
    }
}
