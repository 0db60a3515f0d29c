package com.tencent.ysdk.module.user.impl.guest.request;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.util.JsonResponse;

/**
 * The server's answer to a guest login: the guest's openid and token, pf and pfKey, the channel
 * the guest registered on, userType 1 for a new guest, and the keys anti-addiction checks with.
 */
public class LoginResponse extends BaseResponse {
    public String openId = "";
    public String token = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    public int userType = 0;
    public String userKey = "";
    public String userSecret = "";

    @Override
    public void parseBody(JsonResponse response) {
        // parseCommon reads the shared fields first; the guest's own fields follow.
        parseCommon(response);
        openId = response.optString("openid");
        token = response.optString("token");
        pf = response.optString("pf");
        pfKey = response.optString("pfkey");
        regChannel = response.optString("regChannel");
        // 1 marks a new guest; any other value, including 0, does not.
        userType = response.optInt("userType");
        userKey = response.optString("userKey");
        userSecret = response.optString("userSecret");
    }
}
