package com.tencent.ysdk.framework.web.jsbridge;

import android.net.Uri;

import com.tencent.ysdk.framework.web.browser.WebBrowser;
import com.tencent.ysdk.libware.log.Logger;

/**
 * Receives a page's jsb:// calls (jsb://method?params). jsb://login asks the page's callback for a
 * login; each other call is logged and refused.
 */
public class YYBJsBridgeProxy {
    private final WebBrowser.WebBrowserCallback callback;

    public YYBJsBridgeProxy(WebBrowser.WebBrowserCallback callback) {
        this.callback = callback;
    }

    public void invoke(String url) {
        if (callback != null && url.startsWith("jsb://login")) {
            callback.onLoginRequested();
            return;
        }
        Uri uri = Uri.parse(url);
        Logger.warn("YSDK_JSBRIDGE", "unsupported method " + uri.getHost() + " " + uri.getQuery());
    }
}
