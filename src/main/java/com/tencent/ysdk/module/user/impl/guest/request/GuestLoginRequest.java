package com.tencent.ysdk.module.user.impl.guest.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.UrlUtils;

/**
 * Logs a guest in (server /auth/guest_login, signed): with the saved guest's openid and register
 * channel, or with an empty openid for a new guest. requestType is the login type anti-addiction
 * asks for when it repeats a login.
 */
public class GuestLoginRequest extends BaseRequest {
    public int requestType = 0;
    private final String openId;
    private final String regChannel;
    private final ResponseCallback callback;

    public GuestLoginRequest(String openId, String regChannel, ResponseCallback callback) {
        super("/auth/guest_login");
        this.openId = openId;
        this.regChannel = regChannel;
        this.callback = callback;
        needSign = true;
    }

    @Override
    protected String getUrl() {
        // requestType is read here, so it must be set before the URL is built. Only regChannel is
        // URL-encoded here; openId goes to getCommonParams and is empty for a new guest.
        return getBaseUrl() + "?regChannel=" + UrlUtils.encode(regChannel) + "&requestType=" + requestType
                + getCommonParams(ePlatform.Guest, openId);
    }

    @Override
    protected void onSuccess(int retCode, JsonResponse response) {
        LoginResponse res = new LoginResponse();
        res.parseResponse(retCode, response);
        // Both outcomes reach the one callback as a LoginResponse, and its fields tell them apart.
        callback.onResponse(res);
    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
        LoginResponse res = new LoginResponse();
        res.parseError(errorCode, errorMsg);
        callback.onResponse(res);
    }
}
