/*
 * Queries the certification state of a user and passes the parsed CertificationResponse, from
 * success or failure, to an optional callback. The query carries the URL-encoded access token as
 * atk and the login type, followed by the common parameters for the platform and openId.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.AntiAddiction.impl.response.CertificationResponse;

public class QueryCertificationRequest extends BaseRequest {
    private int loginType;
    /**
     * Stored as an int and turned into an ePlatform only when the URL is built.
     */
    private int platform;
    private String openId;
    private String accessToken;
    private ResponseCallback callback;

    public QueryCertificationRequest(int loginType, int platform, String openId, String accessToken, ResponseCallback callback) {
        super("/hope/queryCertification");
        this.loginType = loginType;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    protected String getUrl() {
        String commonParams = "";
        StringBuilder builder = new StringBuilder();
        builder.append("&");
        builder.append("atk");
        builder.append("=");
        builder.append(UrlUtils.encode(accessToken));
        builder.append("&");
        builder.append("loginType");
        builder.append("=");
        // An int needs no URL encoding, unlike the token above.
        builder.append(loginType);
        try {
            commonParams = getCommonParams(ePlatform.getEnum(platform), openId);
        } catch (Exception e) {
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // An empty URL is returned when the common parameters cannot be built.
            return "";
        }
        // Example: token abc and loginType 2 give ?&atk=abc&loginType=2 followed by the common
        // parameters.
        return getBaseUrl() + "?" + builder.append(commonParams).toString();
    }

    @Override
    protected void onSuccess(int retCode, JsonResponse response) {
        CertificationResponse baseResponse = new CertificationResponse();
        baseResponse.parseResponse(retCode, response);
        if (callback != null) {
            callback.onResponse(baseResponse);
        }
    }

    @Override
    protected void onFailure(int retCode, String retMsg) {
        CertificationResponse baseResponse = new CertificationResponse();
        baseResponse.parseError(retCode, retMsg);
        if (callback != null) {
            // Failures are delivered through the same onResponse as successes.
            callback.onResponse(baseResponse);
        }
    }
}
