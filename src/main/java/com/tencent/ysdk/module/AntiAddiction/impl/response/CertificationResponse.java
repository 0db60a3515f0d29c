/*
 * Turns the server reply to a real-name status query into a CertificationRect: an error rect when
 * the reply fails or has no certInfo object, otherwise one built from isRealName and adultType.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.response;

import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.AntiAddiction.model.CertificationRect;

import org.json.JSONObject;

/**
 * 实名状态查询结果
 * */
public class CertificationResponse extends BaseResponse {

    private String traceId;
    private CertificationRect certificationRect;

    /**
     * If parseBody never set a rect, this builds an error rect with code -1 and the current msg.
     */
    public CertificationRect getCertificationRect(){
        if (certificationRect == null){
            certificationRect = new CertificationRect(-1, msg);
        }
        return certificationRect;
    }

    @Override
    public void parseBody(JsonResponse response) {
        AntiAddictionApi.getInstance().printLogInDebug("返回数据: " + response.toString());
        super.parseCommon(response);
        // A ret of 1 or any nonzero flag ends parsing with the flag as the error code, so traceId
        // stays unset.
        if(ret == 1 || flag != 0){
            certificationRect = new CertificationRect(flag, msg);
            return;
        }

        if (response.has("traceId")) {
            traceId = response.optString("traceId");
        }

        JSONObject certInfo = response.optJSONObject("certInfo");
        if (certInfo == null){
            certificationRect = new CertificationRect(eFlag.Certification_No_Found_Error, "certification no found");
            return;
        }

        // optInt gives 0 for a missing key, so absent fields read as 0 rather than the -1 default
        // of CertificationRect.
        int isRealName = certInfo.optInt("isRealName");
        int adultType = certInfo.optInt("adultType");

        certificationRect = new CertificationRect(isRealName, adultType);
    }
}
