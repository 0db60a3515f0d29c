/*
 * Asks the server path "/auth/wx_scan_code_login" for the parameters of QR login. getUrl builds
 * the query from the open app id, scope and nonce and appends the base's common parameters. Both
 * the success and failure paths wrap the result in a WxScanLoginResponse and give it to the same
 * listener, which tells them apart by ret.
 */
package com.tencent.ysdk.module.user.impl.wx.scanlogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;

import java.net.URLEncoder;

/**
 *  获取微信扫码登录须要的参数的请求对象
 */
public class WxScanLoginRequest extends BaseRequest {

    String appId;
    String openAppId;
    String scope;
    String nonceStr;
    String timestamp;
    private ResponseCallback listener;

    public WxScanLoginRequest(String appId, String openAppId, String scope, String nonceStr, String timestamp, ResponseCallback callback) {
        super("/auth/wx_scan_code_login");
        this.appId = appId;
        this.openAppId = openAppId;
        this.scope = scope;
        this.nonceStr = nonceStr;
        this.timestamp = timestamp;
        this.listener = callback;
        needSign = true;
    }

    @Override
    protected String getUrl() {
        try {
            StringBuilder url = new StringBuilder();
            // Builds "?openappid=X&scope=S&noncestr=N" followed by the common parameters; only
            // scope is URL-encoded, so the commas in "a,b" become "a%2Cb".
            url.append("?");

            url.append("openappid");
            url.append("=");
            url.append(openAppId);
            url.append("&");

            url.append("scope");
            url.append("=");
            url.append(URLEncoder.encode(scope, "UTF-8"));
            url.append("&");

            url.append("noncestr");
            url.append("=");
            url.append(nonceStr);

            Logger.debug(url.toString());

            return getBaseUrl() + url.append(getCommonParams(ePlatform.WX, "")).toString();
        } catch (Exception e) {
            // Any exception while building makes the request URL empty.
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
        }
        return "";
    }

    @Override
    protected void onSuccess(int code, JsonResponse jsonObject) {
        WxScanLoginResponse response = new WxScanLoginResponse();
        response.parseResponse(code, jsonObject);
        // With no listener the parsed response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int code, String msg) {
        WxScanLoginResponse response = new WxScanLoginResponse();
        response.parseError(code, msg);
        if (listener != null) {
            listener.onResponse(response);
        }
    }

}
