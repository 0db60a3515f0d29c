package com.tencent.ysdk.module.ad;

import android.view.View;

/**
 * The skip button: reports the skip and closes the ad.
 */
class SkipClickListener implements View.OnClickListener {
    final AdSplashView splashView;

    SkipClickListener(AdSplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View v) {
        // Logged with code 0 and the action url; a failed image load logs code 1.
        AdReporter.report("YSDK_AD_SKIP_AD", 0, this.splashView.actionUrl, null);
        this.splashView.hide();
    }
}
