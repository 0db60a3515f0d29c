package com.tencent.ysdk.module.cloud.update;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.libware.util.UrlUtils;

/**
 * 获取后台配置
 */
public class CloudSettingsRequest extends BaseRequest {

    // 获取配置参数
    private CloudSettingsParams conf = null;
    private ResponseCallback callback;

    public CloudSettingsRequest(CloudSettingsParams conf, ResponseCallback callback) {
        super("/conf/get_ysdk_update_conf");
        this.conf = conf;
        this.callback = callback;
    }

    @Override
    protected String getUrl() {
        StringBuilder requestParams = new StringBuilder();
        requestParams.append("?");
        requestParams.append("appid").append("=").append(UrlUtils.encode(conf.appId));
        requestParams.append("&");
        requestParams.append("scene").append("=").append(String.valueOf(conf.scene));

        if (!StringUtils.isEmpty(conf.soMd5)) {
            requestParams.append("&");
            requestParams.append("soMd5").append("=").append(conf.soMd5);
        }
        if (!StringUtils.isEmpty(conf.productModel)) {
            requestParams.append("&");
            requestParams.append("productModel").append("=")
                    .append(UrlUtils.encode(conf.productModel));
        }
        if (!StringUtils.isEmpty(conf.os)) {
            requestParams.append("&");
            requestParams.append("os").append("=").append(conf.os);
        }
        if (!StringUtils.isEmpty(conf.osVersion)) {
            requestParams.append("&");
            requestParams.append("osVersion").append("=")
                    .append(UrlUtils.encode(conf.osVersion));
        }
        if (!StringUtils.isEmpty(conf.sdkVersion)) {
            requestParams.append("&");
            requestParams.append("sdkVersion").append("=").append(conf.sdkVersion);
        }
        if (!StringUtils.isEmpty(conf.appVersionName)) {
            requestParams.append("&");
            requestParams.append("appVersionName").append("=")
                    .append(UrlUtils.encode(conf.appVersionName));
        }
        if (conf.appVersionCode > 0) {
            requestParams.append("&");
            requestParams.append("appVersionCode").append("=").append(conf.appVersionCode);
        }
        if (!StringUtils.isEmpty(conf.openId)) {
            requestParams.append("&");
            requestParams.append("openid").append("=").append(UrlUtils.encode(conf.openId));
        }
        if (conf.platform > 0) {
            requestParams.append("&");
            requestParams.append("platform").append("=").append(conf.platform);
        }
        if (!StringUtils.isEmpty(conf.channel)) {
            requestParams.append("&");
            requestParams.append("channel").append("=").append(
                    UrlUtils.encode(conf.channel));
        }
        if (!StringUtils.isEmpty(conf.regChannel)) {
            requestParams.append("&");
            requestParams.append("regChannel").append("=")
                    .append(UrlUtils.encode(conf.regChannel));
        }
        Logger.debugMsg(requestParams.toString());
        try {
            requestParams.append(getCommonParams(ePlatform.getEnum(conf.platform), conf.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getBaseUrl() + requestParams.toString();
    }

    /**
     * 接口正确返回的情况
     */
    @Override
    protected void onSuccess(int code, JsonResponse response) {
        // 创建返回对象
        CloudSettingsResponse cloudSettingsResponse = new CloudSettingsResponse();
        cloudSettingsResponse.parseResponse(code, response);
        Log.d("YSDK", "request conf: /conf/get_ysdk_update_conf");
        if (callback != null) {
            callback.onResponse(cloudSettingsResponse);
        }
    }

    /**
     * 接口错误的情况
     */
    @Override
    protected void onFailure(int retCode, String errorMsg) {
        CloudSettingsResponse response = new CloudSettingsResponse();
        response.parseError(retCode, errorMsg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

}
