/*
 * Holds the signed QR login parameters the server returns. parseBody reads the common fields
 * through the base class, then copies the six parameters from the JSON when ret is 0 or when
 * errorCode is 1200. toString prints them all for the debug log.
 */
package com.tencent.ysdk.module.user.impl.wx.scanlogin;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WxScanLoginResponse extends BaseResponse {

    public String appId;

    public String openAppId;
    public String scope;
    public String nonceStr;
    public String timestamp;
    public String signature;

    private void parseResponse(JSONObject jsonObject) {
        Logger.debug("YSDK_USER_WX", "parseWXScanLoginResponse");

        // getString throws on the first missing key, so fields read before it keep their values
        // and the rest stay null; a missing "scope" leaves appId and openAppId set and the last
        // four null.
        try {
            appId = jsonObject.getString("appid");
            openAppId = jsonObject.getString("openappid");
            scope = jsonObject.getString("scope");
            nonceStr = jsonObject.getString("noncestr");
            timestamp = jsonObject.getString("timestamp");
            signature = jsonObject.getString("signature");
        } catch (JSONException e) {
            Logger.error("YSDK_USER_WX", "JSONException : " + jsonObject.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void parseBody(JsonResponse jsonResponse) {
        super.parseCommon(jsonResponse);
        // ret and errorCode are checked only after parseCommon has run on the same JSON.
        if (ret == 0) {
            parseResponse(jsonResponse);
        } else {
            // The message built here is only logged, not stored in the response's errorMsg.
            String errorMsg;
            // 1200: user has not passed real-name registration
            if (1200 == errorCode) {
                parseResponse(jsonResponse);
                errorMsg = "User_NotRegisterRealName";
            } else {
                errorMsg = jsonResponse.toString();
            }
            Logger.warn("YSDK_USER_WX", errorMsg);
        }
    }

    @Override
    public String toString() {

        return "WXUserScanForloginResponse{" +
                "appid='" + appId + '\'' +
                ", openappid='" + openAppId + '\'' +
                ", scope='" + scope + '\'' +
                ", noncestr='" + nonceStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
