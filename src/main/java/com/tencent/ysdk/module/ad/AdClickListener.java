/*
 * Handles a tap on the splash image: it opens the ad's action URL in the current activity, reports
 * the click with that URL, and then hides the splash.
 */
package com.tencent.ysdk.module.ad;

import android.view.View;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.web.intent.WebUrlLauncher;

class AdClickListener implements View.OnClickListener {
    final AdSplashView splashView;

    AdClickListener(AdSplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View v) {
    	
        WebUrlLauncher.openUrl(AppContext.getInstance().getActivity(), this.splashView.actionUrl, 2);
        
        AdReporter.report("YSDK_AD_CLICK_AD",0,this.splashView.actionUrl, null);
        
        this.splashView.hide();
    }
}
