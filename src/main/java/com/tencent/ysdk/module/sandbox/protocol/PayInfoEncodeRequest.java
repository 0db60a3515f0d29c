/*
 * Wraps a JSON-serialized pay request for the PayInfoEncode command. The body holds the Base64
 * text of the request alongside the device id, open id, app id and a millisecond timestamp. It
 * also holds a hash over those same values concatenated in a fixed order. A server reply and a
 * network failure both produce a PayInfoEncodeResponse sent to the callback. SandboxPayManager
 * relies on this to receive the verify message.
 */
package com.tencent.ysdk.module.sandbox.protocol;

import android.util.Base64;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.crypto.HashUtil;
import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.request.CmdNameMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeRequest extends BaseRequest {

    private ResponseCallback callback;

    public PayInfoEncodeRequest(String request, ResponseCallback callback) {
        super("PayInfoEncodeRequest");
        JSONObject jsonData = new JSONObject();
        String imei = DeviceIdentity.getImei();
        String openid = UserApi.getInstance().getLoginRecord().open_id;
        String appid = AppContext.getInstance().getAppId();
        // Read once, so the timestamp field and the hash input carry the same value.
        long timestamp = System.currentTimeMillis();
        try {

            jsonData.put("imei", imei);
            jsonData.put("openid", openid);
            jsonData.put("appid", appid);
            jsonData.put("timestamp", timestamp);
            String payInfo = Base64.encodeToString(request.getBytes(), Base64.DEFAULT);
            jsonData.put("payInfo", payInfo);
            // The hash input concatenates the values with no separators in the order imei, openid,
            // appid, payInfo, timestamp. For example, imei "1", openid "2", appid "3", payInfo
            // "QQ==" and timestamp 5 hash "123QQ==5".
            jsonData.put("", HashUtil.hash(imei + openid + appid + payInfo + timestamp));

            // Only the field names are logged, the pay info carries the caller's keys
            Logger.info("sandbox_pay", "PayInfoEncodeRequest: " + jsonData.names());
        } catch (JSONException e) {
            Logger.error("sandbox_pay","encode request is failed, " + e.getMessage());
            Logger.error("sandbox_pay", e);
            Logger.error("sandbox_pay","encode request is failed, " + e.getMessage());
            Logger.error("sandbox_pay", e);
        }
        // Encoded even after a JSONException, in which case the body holds only the fields added
        // before the failure.
        requestBody = StringUtils.encode(jsonData.toString());
        this.callback = callback;
    }

    @Override
    protected String getCommand() {
        return CmdNameMapper.map("PayInfoEncode");
    }

    @Override
    protected void onSuccess(int statusCode, JsonResponse response) {
        PayInfoEncodeResponse encodeResponse = new PayInfoEncodeResponse();
        encodeResponse.parseResponse(statusCode, response);
        // With a null callback the parsed result is dropped.
        if (callback != null) {
            callback.onResponse(encodeResponse);
        }
    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {

        // A failure also produces a response through parseError, so the callback sees an error
        // code rather than no call.
        PayInfoEncodeResponse encodeResponse = new PayInfoEncodeResponse();
        encodeResponse.parseError(errorCode, errorMsg);
        if (callback != null) {
            callback.onResponse(encodeResponse);
        }

    }
}
