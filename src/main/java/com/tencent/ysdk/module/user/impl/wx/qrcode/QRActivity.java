/*
 * Hosts the full-screen QR login screen. start launches it, and onCreate sets the layout and hands
 * the activity to a QRAuthController that drives the loading state, the QR request and the result.
 * A back press reports a cancel through the controller, and onDestroy stops any pending auth
 * request.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.resource.ResourceUtils;
import com.tencent.ysdk.module.ManifestChecker;

public class QRActivity extends Activity {

    private QRAuthController controller;

    public static void start(final Context activityContext) {
        try {
            Intent i = new Intent(activityContext, QRActivity.class);
            // NEW_TASK lets callers pass any Context, not only an Activity; starting an activity
            // from a non-Activity context requires this flag.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityContext.startActivity(i);
        } catch (Exception e) {
            ManifestChecker.reportConfigError("Start Scan for Login Activity error");
            Logger.error(QRViewHolder.TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.error(QRViewHolder.TAG, "* 扫码登录Activity未声明，请对照YSDKDemo Mainfest文件中微信接入关于QRActivity的声明");
            Logger.error(QRViewHolder.TAG, "***************************************************************");
        }
    }

    @Override
    public void onBackPressed() {
        controller.cancelAuth();
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtils.getLayoutId(getResources(), "com_tencent_ysdk_qr", getPackageName()));
        // The controller must be built after setContentView, because its QRViewHolder looks up the
        // image, text and progress views in this layout.
        controller = new QRAuthController(this);
        controller.start();
    }

    @Override
    protected void onDestroy() {
        controller.stop();
        super.onDestroy();
    }

}
