/*
 * Reads the reply to the pay-info encode request. It takes the numeric code and keeps the data
 * object's payInfoVertifyMsg object as JSON text in verifyMsg. isFailed reports whether the code
 * is nonzero.
 */
package com.tencent.ysdk.module.sandbox.protocol;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeResponse extends BaseResponse {
    public String verifyMsg;

    @Override
    public void parseBody(JsonResponse response) {
        Logger.info("sandbox_pay", "parseJson: " + response.toString());

        try {
            code = response.optInt("code");
            JSONObject jsonObject = response.getJSONObject("data");
            // If data or payInfoVertifyMsg is missing, verifyMsg stays null. onPayInfoEncoded
            // treats that as empty and does not dispatch.
            verifyMsg = jsonObject.getJSONObject("payInfoVertifyMsg").toString();
        } catch (JSONException e) {
            Logger.error("sandbox_pay", e);
        }
    }

    /**
     * Any nonzero code counts as failure. A body with no code reads as 0 through optInt, which
     * counts as success.
     */
    public boolean isFailed() {
        return code !=0;
    }
}
