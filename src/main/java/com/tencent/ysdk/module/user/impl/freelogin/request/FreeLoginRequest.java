/*
 * Builds the free-login network request. The constructor enriches the caller's login-info JSON
 * with device, channel, platform, version and app identifiers, encodes the result as the request
 * body and keeps a callback. The success and failure paths both wrap the outcome in a
 * FreeLoginResponse and hand it to that callback, so callers handle one response type either way.
 */
package com.tencent.ysdk.module.user.impl.freelogin.request;

import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginUserModule;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeLoginRequest  extends BaseRequest {

    private String loginInfo;
    private ResponseCallback callback;

    public FreeLoginRequest(String loginInfo, ResponseCallback callback) {
        super("");
        if (!TextUtils.isEmpty(loginInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(loginInfo);
                // String.valueOf turns each host value into text, so a number such as 12345
                // becomes "12345" and a missing key becomes the text "null".
                jsonObject.put("hostAppid", String.valueOf(jsonObject.opt("hostAppid")));
                jsonObject.put("hostUserID", String.valueOf(jsonObject.opt("hostUserID")));
                jsonObject.put("imei", DeviceIdentity.getImei());
                jsonObject.put("channel", YSDKApi.getChannelId());
                jsonObject.put("regchannel", YSDKApi.getRegisterChannelId());
                // The platform field joins the start platform's string and QQ's string with an
                // underscore.
                String platform = UserApi.getInstance().getStartPlatform().pfStr() + "_"
                                + ePlatform.QQ.pfStr();
                jsonObject.put("platform", platform);
                jsonObject.put("version", YSDKApi.getVersion());
                jsonObject.put("openappid", AppContext.getInstance().getOpenAppId());
                // offerid comes from the info already stored in FreeLoginManager, not from the
                // loginInfo passed in here.
                jsonObject.put("offerid", FreeLoginManager.getInstance().getOfferId());
                this.loginInfo = jsonObject.toString();
            } catch (JSONException e) {
                // When the text is not valid JSON, an event with ret -1 and flag 103101 is
                // reported and the unmodified text is sent instead.
                FreeLoginRet freeLoginRet = new FreeLoginRet();
                freeLoginRet.ret = -1;
                freeLoginRet.flag = 103101;
                freeLoginRet.msg = "request exception:" + e.toString() + ", loginInfo:" + loginInfo;
                FreeLoginUserModule.reportFreeLoginEvent(freeLoginRet, System.currentTimeMillis() / 1000);
                this.loginInfo = loginInfo;
                Logger.error("sandbox", e);
            }
        } else {
            this.loginInfo = loginInfo;
        }
        // this.loginInfo is the enriched JSON, or the text exactly as given when it was empty or
        // did not parse.
        requestBody = StringUtils.encode(this.loginInfo);
        this.callback = callback;
    }

    @Override
    protected String getCommand() {
        return CmdNameMapper.map("TalmeVioLogin");
    }

    @Override
    protected void onSuccess(int httpCode, JsonResponse jsonResponse) {
        FreeLoginResponse checkLoginResponse = new FreeLoginResponse();
        checkLoginResponse.parseResponse(httpCode, jsonResponse);
        // Without a callback, the parsed response is dropped.
        if (callback != null) {
            callback.onResponse(checkLoginResponse);
        }
    }

    @Override
    protected void onFailure(int httpCode, String error) {
        FreeLoginResponse checkLoginResponse = new FreeLoginResponse();
        checkLoginResponse.parseError(httpCode, error);
        if (callback != null) {
            callback.onResponse(checkLoginResponse);
        }
    }
}
