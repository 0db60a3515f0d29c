/*
 * Fetches from the server the signed parameters the QR auth needs. requestLogin builds a
 * WxScanLoginRequest from the app ids, a random nonce and the current time and sends it through
 * RequestManager. ResponseListener then routes the reply to the stored QRLoginCallback, either as
 * the parameters or as an error code and message.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.user.impl.wx.scanlogin.WxScanLoginRequest;
import com.tencent.ysdk.module.user.impl.wx.scanlogin.WxScanLoginResponse;

import java.security.SecureRandom;

public class QRLoginHelper {

    private QRLoginCallback callback;
    private QRAuthController authController;

    public QRLoginHelper(QRAuthController controller) {
        authController = controller;
    }

    public void requestLogin(QRLoginCallback callback) {
        // Only one callback is kept; a second requestLogin replaces it, so a late reply to the
        // earlier request also reaches the newer callback.
        this.callback = callback;

        String appId = AppContext.getInstance().getAppId();
        String openAppId = AppContext.getInstance().getOpenAppId();
        String nonceStr = String.valueOf(new SecureRandom().nextLong());
        // The nonce is a random long as decimal text and may be negative; the timestamp is whole
        // seconds, e.g. 12345678 ms gives "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        ResponseListener listener = new ResponseListener();
        WxScanLoginRequest request = new WxScanLoginRequest(appId, openAppId, "snsapi_userinfo,snsapi_friend,snsapi_message", nonceStr, timestamp, listener);
        RequestManager.getInstance().sendRequest(request);

    }


    private class ResponseListener implements ResponseCallback<WxScanLoginResponse> {

        @Override
        public void onResponse(WxScanLoginResponse response) {
            Logger.debug(QRViewHolder.TAG, response.toString());
            // ret 0 means success; any other value passes errorCode and errorMsg to onFailure
            // instead.
            if (response.ret == 0) {
                callback.onSuccess(response.appId, response.scope, response.nonceStr, response.timestamp, response.signature);
            } else {
                callback.onFailure(response.errorCode, response.errorMsg);
            }
        }
    }

    public interface QRLoginCallback{
        void onSuccess(String appId, String scope, String nonceStr, String timestamp, String signature);
        void onFailure(int code, String msg);
    }
}
