/*
 * Parses the ad info body returned by AdInfoRequest into an AdInfo held in the public adInfo
 * field. parseBody first lets the base class read the common fields. Only a zero retCode goes on
 * to read the data object; any other code just logs the raw response. Inside data, each of the
 * four fields is copied only if its key is present, so missing keys leave AdInfo's defaults.
 */
package com.tencent.ysdk.module.ad2;

import android.text.TextUtils;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;

import org.json.JSONObject;

public class AdInfoResponse extends BaseResponse {

    public AdInfo adInfo;

    private void parseResponse(JsonResponse response) {

        try {
            if (response.has("data")) {
                // adInfo is created as soon as "data" exists, so an empty or null data object
                // still leaves a non-null AdInfo with no fields set.
                this.adInfo = new AdInfo();

                JSONObject jsonObject = response.optJSONObject("data");
                // optJSONObject gives null when data is not an object, such as a JSON null; that
                // becomes an empty string here and ends parsing.
                String data = jsonObject == null ? "" : jsonObject.toString();
                if (TextUtils.isEmpty(data) || "null".equals(data)) {
                    Logger.warn("YSDK_RSP", response.toString());
                    return;
                }

                JsonResponse json = new JsonResponse(data);

                // 广告图
                if (json.has("pic_url")) {
                    this.adInfo.setPicUrl(json.getString("pic_url"));
                }

                if (json.has("action")) {
                    this.adInfo.setAction(json.getString("action"));
                }

                //起效时间
                if (json.has("start_time")) {
                    this.adInfo.setStartTime(json.getLong("start_time"));
                }

                //失效时间
                if (json.has("end_time")) {
                    this.adInfo.setEndTime(json.getLong("end_time"));
                }

            } else {
                Logger.warn("YSDK_RSP", response.toString());
            }

        } catch (Exception ex) {
            // Any exception stops parsing at that point and keeps whatever fields were already set
            // on adInfo.
            ex.printStackTrace();
        }

    }

    @Override
    public void parseBody(JsonResponse response) {
        // parseCommon has to run first because it sets retCode, which decides below whether data
        // is read at all.
        super.parseCommon(response);

        if (this.retCode == 0) {
            parseResponse(response);
        } else {
            Logger.warn("YSDK_RSP", response.toString());
        }

    }
}
