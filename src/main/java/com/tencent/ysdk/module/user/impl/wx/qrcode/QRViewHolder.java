/*
 * Binds the QR screen's image, tip text and progress bar and switches them between the loading,
 * code-shown and scanned states. The loading and loaded flags make each show and hide call
 * idempotent, so repeated calls from the controller change nothing. Views are found on the
 * controller's activity at construction, so that activity's layout must already be set.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ysdk.libware.resource.ResourceUtils;

/**
 * View对象，通过和View句柄绑定的ImageView实现对Loading、二维码和扫码完成三个状态的切换。
 */

public class QRViewHolder {

    public static final String TAG = "QRCode";

    private boolean loading;
    private boolean loaded;

    private ImageView qrCodeImage;
    private TextView tipsText;
    private ProgressBar loadingBar;

    private QRAuthController controller;

    public QRViewHolder(QRAuthController controller) {
        this.controller = controller;

        // findViewById returns null when an id is not in the current layout, and later calls on
        // that view would then throw.
        this.qrCodeImage = controller.getActivity().findViewById(ResourceUtils.getViewId("com_tencent_ysdk_qrCodeIm"));
        this.tipsText = controller.getActivity().findViewById(ResourceUtils.getViewId("com_tencent_ysdk_tipsTv"));
        this.loadingBar = controller.getActivity().findViewById(ResourceUtils.getViewId("com_tencent_ysdk_loadingIm"));

    }

    public void showLoading() {
        if (loading) {
            return;
        }

        loading = true;
        loadingBar.setVisibility(View.VISIBLE);


    }

    public void showQrCode(byte[] imageBytes) {
        // A null image is ignored, and while a code is shown further images are ignored until
        // hideQrCode clears loaded.
        if (loaded || imageBytes == null) {
            return;
        }

        qrCodeImage.setVisibility(View.VISIBLE);
        // decodeByteArray returns null for bytes it cannot decode, which leaves the image empty
        // while loaded is still set to true.
        Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        qrCodeImage.setImageBitmap(bmp);

        loaded = true;
        tipsText.setText("请用手机微信扫描二维码登录");
    }

    public void hideLoading() {
        if (!loading) {
            return;
        }

        loading = false;
        loadingBar.setVisibility(View.INVISIBLE);
    }

    public void showScanTip() {
        // The scan tip replaces the text only while a code is shown.
        if (!loaded) {
            return ;
        }

        tipsText.setText("请在手机上完成授权操作");
    }

    public void hideQrCode() {
        if (!loaded) {
            return;
        }

        loaded = false;
        qrCodeImage.setVisibility(View.INVISIBLE);
        tipsText.setText("");
    }

}
