/*
 * Receives the ad info reply requested by AdManager.loadAd and stores the ad on the manager only
 * when both its action URL and image URL are non-empty.
 */
package com.tencent.ysdk.module.ad;

import android.text.TextUtils;

import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.ad2.AdInfo;
import com.tencent.ysdk.module.ad2.AdInfoResponse;

class AdLoadCallback implements ResponseCallback<AdInfoResponse> {
    final AdManager manager;

    AdLoadCallback(AdManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onResponse(AdInfoResponse response)
    {

        Logger.info(response.toString());

        if (0 == response.ret) {
            AdInfo adInfo = response.adInfo;
            if ((!TextUtils.isEmpty(adInfo.getActionUrl())) && (!TextUtils.isEmpty(adInfo.getImageUrl()))) {
               manager.adInfo = adInfo;
		// The listener is created only once. Its constructor registers it with UserApi, and a
		// later successful login with type 0 posts ShowAdRunnable to the UI thread.
		if(null == manager.loginListener){
		      manager.loginListener = manager.new LoginListener();
		}
            } else{
            	Logger.error(manager.TAG,"load ad get null response, can't show ad");
            }

        }else {
            Logger.warn(manager.TAG,"load ad get bad response, don't show ad");
        }
    }

}
