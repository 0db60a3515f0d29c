/*
 * Builds a GET request for ad information and turns its outcome into an AdInfoResponse for the
 * caller's callback. getUrl appends the app id query parameter and then the base class's common
 * parameters. If building those throws, getUrl returns an empty URL instead of a partial one. The
 * success and failure paths each build a fresh AdInfoResponse, so the callback gets one response
 * object for either outcome.
 */
package com.tencent.ysdk.module.ad2;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;

public class AdInfoRequest extends BaseRequest {

    public AdInfoRequest(ResponseCallback callback) {
        super("/ad/getadinfo");
        this.callback = callback;
        // GET is used because every parameter is placed in the query string that getUrl builds.
        this.useGetMethod = true;
    }

    @Override
    protected String getUrl() {

        StringBuilder builder = new StringBuilder();

        String openAppId = AppContext.getInstance().getAppId();
        builder.append("openappid").append("=").append(openAppId);


        try {
            // No separator is added here, so the query stays well formed only if the returned
            // string begins with its own separator.
            builder.append(getCommonParams(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return getBaseUrl() + "?" + builder.toString();
    }

    @Override
    protected void onSuccess(int errorCode, JsonResponse response) {
        AdInfoResponse adInfoResponse = new AdInfoResponse();
        adInfoResponse.parseResponse(errorCode, response);

        // A null callback is allowed; the parsed response is then dropped.
        if (this.callback != null) this.callback.onResponse(adInfoResponse);
    }

    @Override
    protected void onFailure(int errorCode, String message) {
        AdInfoResponse adInfoResponse = new AdInfoResponse();
        adInfoResponse.parseError(errorCode, message);

        if (this.callback != null) this.callback.onResponse(adInfoResponse);
    }

    private ResponseCallback callback;
}
