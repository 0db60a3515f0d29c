/*
 * Coordinates a splash ad through one shared instance. loadAd sends an ad info request; its
 * callback stores the ad and creates a LoginListener, which reacts to later logins. showAd
 * displays the ad only inside its start and end times, and reports either a show event or a cache
 * event.
 */
package com.tencent.ysdk.module.ad;

import android.text.TextUtils;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.ad2.AdInfo;
import com.tencent.ysdk.module.ad2.AdInfoRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class AdManager {
    /**
     * Written by AdLoadCallback and read by showAd; it stays null until a reply with both URLs
     * arrives.
     */
    AdInfo adInfo;
    private static AdManager instance;
	public final String TAG ="AD_Module";
	LoginListener loginListener;
    /**
     * 禁用构造函数
     */
    private AdManager() {

    }

    /**
     * 单例方法
     *
     * @return 现阶段唯一实例
     */
    public synchronized static AdManager getInstance() {
        // The class-level lock makes concurrent first calls share one instance.
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
   
   public void loadAd(){
   	 Logger.info(TAG, "load ADinfo ");
	   AdInfoRequest adRequest = new AdInfoRequest(
               new AdLoadCallback(this));

       RequestManager.getInstance().sendRequest(adRequest);
   }

   public void showAd(){
   	 // Repeats the URL checks of AdLoadCallback and also covers the case where no ad has been
   	 // loaded.
   	 if(adInfo == null || TextUtils.isEmpty(adInfo.getImageUrl()) || TextUtils.isEmpty(adInfo.getActionUrl())){
   	 	Logger.error(TAG, "ADinfo not find");
   	 	return;
   	 }
   	 
       long now = System.currentTimeMillis();

       // Both bounds are exclusive. For a window from 1000 to 2000, a now of 1500 shows the ad,
       // while a now of 2000 reports a cache event instead.
       if(now > adInfo.getStartTime() && now < adInfo.getEndTime()){
       	AdSplashView adSplashView = new AdSplashView(adInfo.getImageUrl(), adInfo.getActionUrl());
      	adSplashView.show();
      	HashMap<String, String> tags = new HashMap<String, String>();
      	tags.put("ACTION_URL", adInfo.getActionUrl());
   		tags.put("IMAGE_URL", adInfo.getImageUrl());
   		AdReporter.report("YSDK_AD_SHOW_AD",0,"", tags);
   		Logger.info(TAG, "show ADinfo ");
       }else{
            	HashMap<String, String> tags = new HashMap<String, String>();
       		tags.put("ACTION_URL", adInfo.getActionUrl());
		tags.put("IMAGE_URL", adInfo.getImageUrl());
		AdReporter.report("YSDK_AD_CACHE_AD",0,"", tags);
		Logger.info(TAG, "cache ADinfo ");
       }
       
   }

    //登陆回调
    class LoginListener implements UserLoginListener {
	    public LoginListener() {
	       // 注册登录监听器
	      UserApi.setUserInnerLoginListener(this);
	    }

	    @Override
	    public void OnLoginNotify(UserLoginRet ret) {
	    	if(ret == null)
	    		return;
	    	
	        // Both ret and flag must be 0; only login type 0 then shows the ad, and other types
	        // just log the type.
	        if(0 == ret.ret && 0 == ret.flag){
	        	Logger.info(TAG, "ADinfo login Type" + ret.getLoginType());
	        	if(ret.getLoginType() == 0)
	        		AppContext.getInstance().getActivity().runOnUiThread(new ShowAdRunnable(this));
	        }else{
	        	Logger.error(TAG, "ADinfo login Fail");
	        }
	        
	    }
	}
}
