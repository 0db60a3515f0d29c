package com.tencent.ysdk.framework.web.browser;

/**
 * The SDK's web pages.
 */
public class WebBrowser {

    /**
     * What a page asks of the game.
     */
    public interface WebBrowserCallback {
        void onLoginRequested();
    }
}
