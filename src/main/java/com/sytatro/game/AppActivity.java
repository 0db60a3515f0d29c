package com.sytatro.game;

import android.os.Bundle;

import com.brivelor.share.ShareSDK;
import com.brivelor.ysdk.TencentSDK;
import com.lorviLor.sdk.RaldetiaSDKUp;
import com.lorviLor.sdk.SDKManager;
import com.sytatro.core.GameActivity;
import com.sytatro.sdk.driftAudio.DriftAudioSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The launcher: the game's activity with the Application handed to SDKManager and the channel
 * plug-ins registered.
 */
public class AppActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKManager.getInstance().setMainApplication(getApplication());
        super.onCreate(savedInstanceState);
        SDKManager.getInstance().regAndInitSDK(new ShareSDK());
        SDKManager.getInstance().regAndInitSDK(new DriftAudioSDK());
        SDKManager.getInstance().regAndInitSDK(RaldetiaSDKUp.SDK_NAME, new RaldetiaSDKUp());
        // the platform SDK's settings: QQ app id, WeChat app id and the net-pay flag
        Properties conf = new Properties();
        try (InputStream in = getAssets().open("ysdkconf.ini")) {
            conf.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SDKManager.getInstance().regAndInitSDK(new TencentSDK(), conf.getProperty("QQ_APP_ID", ""),
                conf.getProperty("WX_APP_ID", ""), conf.getProperty("NET_PAY", "false"));
    }
}
