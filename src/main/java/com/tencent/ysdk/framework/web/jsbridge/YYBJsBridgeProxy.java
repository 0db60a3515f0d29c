package com.tencent.ysdk.framework.web.jsbridge;

import android.net.Uri;

import com.tencent.ysdk.libware.log.Logger;

/**
 * Receives a page's jsb:// calls (jsb://method?params). No native method is offered to pages, so
 * each call is logged and refused.
 */
public class YYBJsBridgeProxy {

    public void invoke(String url) {
        Uri uri = Uri.parse(url);
        Logger.warn("YSDK_JSBRIDGE", "unsupported method " + uri.getHost() + " " + uri.getQuery());
    }
}
