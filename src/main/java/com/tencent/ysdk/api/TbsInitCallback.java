/*
 * Receives QbSdk completion callbacks for the X5 init that X5InitTask starts; once view init
 * finishes, whether or not loaded is true, it initializes the browser layer and marks
 * YSDKApi.tbsReady.
 */
package com.tencent.ysdk.api;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.framework.web.browser.BrowserInitializer;
import com.tencent.ysdk.libware.log.Logger;

class TbsInitCallback implements QbSdk.PreInitCallback {

    final X5InitTask initTask;

    TbsInitCallback(X5InitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onCoreInitFinished() {

    }

    @Override
    public void onViewInitFinished(boolean loaded) {
        Logger.info("YSDK_DOCTOR", "TBS X% init end");
        BrowserInitializer.init();
        YSDKApi.tbsReady = true;
    }
}
