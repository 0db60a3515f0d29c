package com.sytatro.game;

import android.os.Bundle;

import com.brivelor.share.ShareSDK;
import com.lorviLor.sdk.RaldetiaSDKUp;
import com.lorviLor.sdk.SDKManager;
import com.sytatro.core.GameActivity;
import com.sytatro.sdk.driftAudio.DriftAudioSDK;

/**
 * The launcher: the game's activity with the Application handed to SDKManager.
 */
public class AppActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKManager.getInstance().setMainApplication(getApplication());
        super.onCreate(savedInstanceState);
        SDKManager.getInstance().regAndInitSDK(new ShareSDK());
        SDKManager.getInstance().regAndInitSDK(new DriftAudioSDK());
        SDKManager.getInstance().regAndInitSDK(RaldetiaSDKUp.SDK_NAME, new RaldetiaSDKUp());
    }
}
