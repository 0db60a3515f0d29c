/*
 * Holds the reply to a free-login request: the outer code and errmsg go into the inherited ret and
 * msg, and the nested data object's ret and errmsg go into this class's own fields.
 */
package com.tencent.ysdk.module.user.impl.freelogin.request;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeLoginResponse extends BaseResponse {
    public int dataRet;
    public String dataErrMsg;

    public JSONObject dataJson;

    @Override
    public void parseBody(JsonResponse jsonResponse) {
        Logger.info("YSDK_FREE_LOGIN",
                        "parseJson:" + (jsonResponse != null ? jsonResponse.toString() : ""));
        if (jsonResponse != null) {
            // Fields are read in order, and getInt, getJSONObject and getString throw on a missing
            // key, so a reply without data leaves dataJson and both data fields at their defaults
            // while ret and msg are already set.
            try {
                this.ret = jsonResponse.getInt("code");
                this.msg = jsonResponse.optString("errmsg");
                this.dataJson = jsonResponse.getJSONObject("data");
                this.dataRet = dataJson.getInt("ret");
                this.dataErrMsg = dataJson.getString("errmsg");
            } catch (JSONException itemEx) {
                itemEx.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "CloudGameFreeloginResponse{"
                        + "ret=" + ret
                        + ", msg=" + msg
                        + ", dataRet=" + dataRet
                        + ", dataErrMsg='" + dataErrMsg + '\''
                        + ", mDataJson=" + dataJson
                        + '}';
    }
}
