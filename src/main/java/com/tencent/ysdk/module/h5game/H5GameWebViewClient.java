package com.tencent.ysdk.module.h5game;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.framework.web.jsbridge.YYBJsBridgeProxy;

/**
 * 目前只拦截jsb的使用
 */

public class H5GameWebViewClient extends WebViewClient {
    private YYBJsBridgeProxy mJsBridge;

    public H5GameWebViewClient(H5GameWebCore core) {
        this.mJsBridge = core.getJsBridge();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("jsb://")) {
            if (mJsBridge != null) {
                mJsBridge.invoke(url);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

}
