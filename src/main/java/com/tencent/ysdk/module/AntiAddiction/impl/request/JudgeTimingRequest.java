/*
 * Builds and sends the judge-timing query and turns either outcome into a JudgeTimingResponse for
 * an optional callback. The URL holds context, factType, duration and visitor_switch, URL-encoded,
 * followed by the platform common parameters from getCommonParams; if those cannot be built the
 * URL is empty.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.request;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.AntiAddiction.impl.net.params.JudgeTimingParams;
import com.tencent.ysdk.module.AntiAddiction.impl.response.JudgeTimingResponse;

/**
 * 登录累计在线
 */
public class JudgeTimingRequest extends BaseRequest {

    private JudgeTimingParams params;
    private ResponseCallback callback;

    public JudgeTimingRequest(@NonNull JudgeTimingParams params, ResponseCallback callback) {
        super("/hope/judgeTiming");
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String getUrl() {
        String urlParams = "";
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        builder.append("context");
        builder.append("=");
        // Example: factType 12, duration 300 and visitorSwitch 1 give
        // ?context=…&factType=12&duration=300&visitor_switch=1 before the common parameters.
        builder.append(UrlUtils.encode(params.context));
        builder.append("&");
        builder.append("factType");
        builder.append("=");
        builder.append(UrlUtils.encode(String.valueOf(params.factType)));
        builder.append("&");
        builder.append("duration");
        builder.append("=");
        builder.append(UrlUtils.encode(String.valueOf(params.duration)));
        builder.append("&");
        builder.append("visitor_switch");//是否允许游客登录
        builder.append("=");
        builder.append(UrlUtils.encode(String.valueOf(params.visitorSwitch)));
        try {
            urlParams = getCommonParams(params.platform, params.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // Logged before the common parameters are appended, so the log shows only the
        // request-specific part.
        Logger.debug(builder.toString());
        builder.append(urlParams);
        return getBaseUrl() + builder.toString();
    }

    @Override
    protected void onSuccess(int retCode, JsonResponse response) {
        // Success and failure both deliver the same response type, parsed from the JSON or from
        // the error code and message, so callers handle one shape.
        JudgeTimingResponse baseResponse = new JudgeTimingResponse();
        baseResponse.parseResponse(retCode, response);
        // A null callback is allowed and simply drops the result.
        if (callback != null) {
            callback.onResponse(baseResponse);
        }
    }

    @Override
    protected void onFailure(int retCode, String retMsg) {
        JudgeTimingResponse baseResponse = new JudgeTimingResponse();
        baseResponse.parseError(retCode, retMsg);
        if (callback != null) {
            callback.onResponse(baseResponse);
        }
    }
}
