package com.tencent.ysdk.framework.web.browser;

import android.webkit.WebView;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;

/**
 * Sets up the web views once the browser core is ready: their content can be debugged in debug
 * builds only.
 */
public class BrowserInitializer {

    public static void init() {
        // Applies to every WebView in the process; if called again, the latest debug flag wins.
        WebView.setWebContentsDebuggingEnabled(AppContext.getInstance().isDebug());
        Logger.info("YSDK_BROWSER", "browser core ready");
    }
}
