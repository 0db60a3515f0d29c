/*
 * Builds the GetMidasOfferid request. Its body carries the device id, app id and open id, plus an
 * open key when the user is logged in as a guest or through QQ. The body is encoded with
 * StringUtils.encode. A server reply and a network failure are both wrapped in a
 * MidasOfferIdResponse and passed to the same callback, so the caller must check that response's
 * state instead of expecting separate error handling.
 */
package com.tencent.ysdk.module.sandbox.protocol;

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
import com.tencent.ysdk.module.user.impl.freelogin.request.CmdNameMapper;
import com.tencent.ysdk.module.user.impl.guest.GuestUserFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasOfferIdRequest extends BaseRequest {
    private ResponseCallback callback;

    public MidasOfferIdRequest(ResponseCallback callback) {
        super("GetMidasOfferIdRequest");
        this.callback = callback;
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("", DeviceIdentity.getImei());
            jsonData.put("appid", AppContext.getInstance().getAppId());
            jsonData.put("openid", UserApi.getInstance().getLoginRecord().open_id);
            String openKey = "";
            // The open key source depends on the platform: guests use their pay token and QQ uses
            // the free-login cloud token. For any other platform the openkey field is left out of
            // the body.
            if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest) {
                openKey = GuestUserFacade.getInstance().getLoginRecord().getPayToken();
                jsonData.put("openkey", openKey);
            } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ) {
                openKey = FreeLoginManager.getInstance().getCloudToken();
                jsonData.put("openkey", openKey);
            }

        } catch (JSONException e) {
            Logger.error("sandbox_pay", e);
        }

        // Only the field names are logged, the open key stays out of the log
        Logger.info("sandbox_pay", "GetMidasOfferIdRequest: " + jsonData.names());
        // Encoded even after a JSONException, in which case the body holds only the fields added
        // before the failure.
        requestBody = StringUtils.encode(jsonData.toString());
    }

    @Override
    protected String getCommand() {
        return CmdNameMapper.map("GetMidasOfferid");
    }

    @Override
    protected void onSuccess(int statusCode, JsonResponse response) {
        MidasOfferIdResponse midasResponse = new MidasOfferIdResponse();
        midasResponse.parseResponse(statusCode, response);
        // With a null callback the parsed result is dropped.
        if (callback != null) {
            callback.onResponse(midasResponse);
        }
    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
        // A failure is reported as a MidasOfferIdResponse built by parseError, through the same
        // callback as a success.
        MidasOfferIdResponse midasResponse = new MidasOfferIdResponse();
        midasResponse.parseError(errorCode, errorMsg);
        if (callback != null) {
            callback.onResponse(midasResponse);
        }
    }
}
