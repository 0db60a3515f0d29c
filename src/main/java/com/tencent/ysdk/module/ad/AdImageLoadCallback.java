package com.tencent.ysdk.module.ad;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.libware.log.Logger;

/**
 * An ad whose picture can't be had is closed rather than shown empty. It may be called off the UI
 * thread, so the close is posted to it.
 */
class AdImageLoadCallback implements ImageLoader.ImageLoadCallback {
    final AdSplashView splashView;

    AdImageLoadCallback(AdSplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onSuccess() {
        Logger.info("AD_Module", "ad image loaded");
    }

    @Override
    public void onFailure() {
        AdReporter.report("YSDK_AD_LOAD_IMAGE", 1, this.splashView.imageUrl, null);
        // A new main-looper handler, so hide() runs on the UI thread whichever thread reported the
        // failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                splashView.hide();
            }
        });
    }
}
