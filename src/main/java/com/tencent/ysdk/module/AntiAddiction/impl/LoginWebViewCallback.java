/*
 * Carries a game login callback and request code into a web window, so a login request from the
 * page reaches the game as onRequestLogin with that code; a null callback makes the request a
 * no-op.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.web.browser.WebBrowser;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;

class LoginWebViewCallback implements WebBrowser.WebBrowserCallback {
    final AntiAddictHandler handler;
    final LoginAntiAddictCallBack callback;
    final int requestCode;

    LoginWebViewCallback(AntiAddictHandler handler, LoginAntiAddictCallBack callback, int requestCode) {

        this.handler = handler;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void onLoginRequested() {
        if (callback != null) {
            callback.onRequestLogin(requestCode);
        }
    }
}
