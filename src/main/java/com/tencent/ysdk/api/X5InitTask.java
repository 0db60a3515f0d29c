/*
 * Runnable that YSDKApi queues on TaskExecutor: it applies the private classloader TBS setting,
 * then starts X5 environment init, whose completion arrives later through TbsInitCallback.
 */
package com.tencent.ysdk.api;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;

import java.util.HashMap;

final class X5InitTask implements Runnable {

    @Override
    public void run() {
        try {
            HashMap<String, Object> config = new HashMap<>();
            config.put("use_private_classloader", true); //使用自己的classloader
            QbSdk.initTbsSettings(config);

            QbSdk.initX5Environment(AppContext.getInstance().getContext(), new TbsInitCallback(this));
            Logger.info("YSDK_DOCTOR", "TBS X5 init");
        } catch (Exception e) {
            Logger.info("TBS init err");
        }
    }
}
