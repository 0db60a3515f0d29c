package com.tencent.ysdk.module.user.impl.wx.qrcode;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.ysdk.libware.log.Logger;

/**
 * WeChat's QR login steps on the screen: the code shown, the scan noted, the result handed back.
 */
public class QRCodeAuthListener implements OAuthListener {

    private final QRAuthController controller;

    public QRCodeAuthListener(QRAuthController controller) {
        this.controller = controller;
    }

    /**
     * The loading indicator is hidden before the code is shown. Only the image bytes are used; the
     * image path is ignored.
     */
    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf) {
        Logger.debug(QRViewHolder.TAG, "QRAuth got qrcode");
        controller.viewHolder.hideLoading();
        controller.viewHolder.showQrCode(imgBuf);
    }

    @Override
    public void onQrcodeScanned() {
        Logger.debug(QRViewHolder.TAG, "QRAuth qrcode scanned");
        controller.reportStat(controller.scanAction, "", 0, "", null, System.currentTimeMillis(), true);
        controller.viewHolder.showScanTip();
    }

    /**
     * Every finish, success or error, goes to sendAuthResult with the code's number and enum name.
     * The auth code is passed on as given.
     */
    @Override
    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
        controller.sendAuthResult(errCode.getCode(), errCode.name(), authCode);
    }
}
