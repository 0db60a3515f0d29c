package com.sytatro.core;

import android.os.Handler;
import android.os.Message;

import com.lorviLor.sdk.SDKManager;

/**
 * Passes only messages whose what equals SDKManager.HANDER_MSG_SDKMANAGER to
 * SDKManager.handleMessage; it ignores all others.
 */
public class GameHandler extends Handler{

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == SDKManager.HANDER_MSG_SDKMANAGER){
            SDKManager.getInstance().handleMessage(msg);
        }
    }
}
