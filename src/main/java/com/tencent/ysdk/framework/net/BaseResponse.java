package com.tencent.ysdk.framework.net;

import com.tencent.ysdk.libware.util.JsonResponse;

/**
 * A platform server answer. The common fields come from the JSON keys ret, flag, msg, errcode and
 * errmsg; each subclass reads its own fields in parseBody.
 */
public abstract class BaseResponse {
    /**
     * -1 until parsed; parseError sets 1.
     */
    public int ret = -1;
    public int flag = -1;
    public String msg = "";
    public int errorCode = 0;
    public String errorMsg = "";
    public int code = 0;
    /**
     * The ret the server answered, as handed to parseResponse.
     */
    public int retCode = -1;

    /**
     * Records retCode before parseBody so the subclass can read it; parseCommon runs only if
     * parseBody calls it.
     */
    public void parseResponse(int retCode, JsonResponse response) {
        this.retCode = retCode;
        parseBody(response);
    }

    /**
     * For a request that got no answer: errorCode is the HTTP status, or -1 when the server was
     * not reached or the answer was not JSON.
     */
    public void parseError(int errorCode, String errorMsg) {
        this.ret = 1;
        this.errorCode = errorCode;
        // code mirrors errorCode and msg mirrors errorMsg, so readers of either pair see the
        // failure.
        this.code = errorCode;
        this.errorMsg = errorMsg;
        this.msg = errorMsg;
    }

    protected void parseCommon(JsonResponse response) {
        ret = response.optInt("ret", -1);
        // flag falls back to ret when the server sends none.
        flag = response.optInt("flag", ret);
        msg = response.optString("msg");
        errorCode = response.optInt("errcode", 0);
        errorMsg = response.optString("errmsg");
    }

    public abstract void parseBody(JsonResponse response);
}
