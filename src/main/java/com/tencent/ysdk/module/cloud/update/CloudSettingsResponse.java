package com.tencent.ysdk.module.cloud.update;

import android.text.TextUtils;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.module.hades.HadesApi;

/**
 * 获取后台配置
 */
public class CloudSettingsResponse extends BaseResponse {

    // 补丁信息
    public String patchInfo = "";
    // sdk配置字符串
    public String sdkConf = "";
    // 服务端返回的时间戳
    public String time = "";
    // Hades Info String
    public String dexInfo = "";

    @Override
    public void parseBody(JsonResponse response) {
        super.parseCommon(response);
        if (0 == ret) {
            parseResponse(response);
        } else {
            Logger.warn("YSDK_RealName", response.toString());
        }
    }

    private void parseResponse(JsonResponse response) {
        try {
            time = response.getString("time");
            if (!response.has("data")) {
                Logger.warn("YSDK_RealName", response.toString());
                return;
            }
            JsonResponse data = new JsonResponse(response.getJSONObject("data"));
            patchInfo = data.optString("patch_info", "");
            sdkConf = data.optString("sdk_conf", "");
            // 检查Hades运行环境
            HadesApi.checkEnv();

            if (!data.has("dex_info")) {
                return;
            }
            dexInfo = data.optString("dex_info", "");
            JsonResponse dexJsonData = new JsonResponse(dexInfo);
            String mainClass = dexJsonData.optString("main", "");
            String md5 = dexJsonData.optString("md5", "");
            String dexURL = dexJsonData.optString("url", "");

            if (!TextUtils.isEmpty(mainClass) && !TextUtils.isEmpty(md5)
                    && !TextUtils.isEmpty(dexURL)) {
                HadesApi.getInstance(dexURL, md5, mainClass);
            }
        } catch (Exception e) {
            Logger.error("YSDK_RealName", "error=" + e.getMessage());
        }
    }
}
