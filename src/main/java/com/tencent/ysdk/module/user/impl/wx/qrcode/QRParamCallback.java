package com.tencent.ysdk.module.user.impl.wx.qrcode;

/**
 * Receives the signed parameters of a QR login from the server and asks WeChat for the QR code
 * with them; without them the login ends as failed.
 */
public class QRParamCallback implements QRLoginHelper.QRLoginCallback {

    private final QRAuthController controller;

    public QRParamCallback(QRAuthController controller) {
        this.controller = controller;
    }

    /**
     * The request stat is reported with code 0 before the QR code is asked for.
     */
    @Override
    public void onSuccess(String appId, String scope, String nonceStr, String timestamp, String signature) {
        controller.reportStat(controller.apiRequestAction, "", 0, "", null, System.currentTimeMillis(), true);
        controller.requestQRCode(appId, scope, nonceStr, timestamp, signature);
    }

    /**
     * Reports the server's code and message, then ends the login with them and an empty auth code.
     */
    @Override
    public void onFailure(int code, String msg) {
        controller.reportStat(controller.apiRequestAction, "", code, msg, null, System.currentTimeMillis(), true);
        controller.sendAuthResult(code, msg, "");
    }
}
