package com.lorviLor.sdk;

import android.app.Activity;

import com.lorviLor.sdk.callCommand.CallSDKCommandBase;
import com.lorviLor.sdk.callCommand.SDKResultsListener;

import java.util.HashMap;

public class RaldetiaSDKUp extends SDKSup {

    public static final String SDK_NAME = "raldetia_sdk";


    @Override
    public boolean initSDK(){
        return false;
    }

    public void startPay(Activity activity, HashMap<String, String> payInfo, SDKResultsListener payResult){
        String price = payInfo.get("price");
        // Non-short-circuit |, so both tests run; a null price is still rejected because equals on
        // a literal returns false for null.
        if(("".equals(price))|(price==null)){
            System.out.println("没有price");
            return;
        }
        // Price is taken as whole units and scaled by 100, e.g. "6" becomes 600.
        Integer payPrice = Integer.parseInt(price) * 100;
        System.out.println("startPay price = " + payPrice);
    }

    @Override
    public void activityOnResume(){

    }

    @Override
    public void activityOnPause(){

    }

    @Override
    public void activityOnStart(){

    }

    @Override
    public void activityOnDestroy(){

    }
    /**
     * Returns null, so GoodsBuyManager would throw when it calls setReqListener on this command.
     */
    @Override
    public CallSDKCommandBase createCallCommand(){
        return null;
    }
}
