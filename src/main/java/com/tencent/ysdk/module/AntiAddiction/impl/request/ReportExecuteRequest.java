/*
 * Sends a one-way report that a rule instruction was executed, identified by rule name,
 * instruction trace id and execution time, plus the platform common parameters; the server's reply
 * is not used.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.request;

import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.AntiAddiction.impl.net.params.ReportExecuteParams;

public class ReportExecuteRequest extends BaseRequest {

    private ReportExecuteParams params;

    public ReportExecuteRequest(ReportExecuteParams params) {
        super("/hope/reportExecute");
        this.params = params;
    }

    @Override
    protected String getUrl() {
        String urlParams = "";
        StringBuilder builder = new StringBuilder()
                .append("?").append("ruleName").append("=").append(UrlUtils.encode(params.ruleName))
                .append("&").append("instrTraceId").append("=").append(UrlUtils.encode(params.instrTraceId))
                .append("&").append("execTime").append("=").append(UrlUtils.encode(String.valueOf(params.execTime)));
        // Each value above is URL-encoded, the execution time after conversion to a string.
        try {
            urlParams = getCommonParams(params.platform, params.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // Returns an empty URL when the common parameters cannot be built.
            return "";
        }
        builder.append(urlParams);
        return getBaseUrl() + builder.toString();
    }

    @Override
    protected void onSuccess(int retCode, JsonResponse response) {
    }

    @Override
    protected void onFailure(int retCode, String retMsg) {
    }
}
