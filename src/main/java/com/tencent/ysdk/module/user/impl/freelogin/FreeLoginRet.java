/*
 * A login result for the free-login platform. The constructor tags it with PLATFORM_ID_FREE_LOGIN,
 * and fillFromResponse copies the server ret code. Only when FreeLoginManager reports its login
 * info valid does it also take the open id and cloud token from the manager, and pf and pfkey from
 * the response data. toString lists every field, including the access token.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.request.FreeLoginResponse;

public class FreeLoginRet extends UserLoginRet {
    /**
     * Cloud token from FreeLoginManager; stays empty when the login info was not valid.
     */
    public String accessToken = "";

    public FreeLoginRet() {
        this.platform = ePlatform.PLATFORM_ID_FREE_LOGIN;
    }

    /**
     * Needs a non-null response, and a non-null dataJson when the info is valid. flag is set to 0
     * and msg to a success text whatever response.ret holds; FreeLoginUserModule calls this only
     * when ret is 0.
     */
    public void fillFromResponse(FreeLoginResponse freeLoginResponse) {
        this.ret = freeLoginResponse.ret;
        this.flag = 0;
        if (FreeLoginManager.getInstance().checkLoginInfoValid(this.platform)) {
            this.open_id = FreeLoginManager.getInstance().getOpenId();
            this.accessToken = FreeLoginManager.getInstance().getCloudToken();
            // optString returns an empty string for a missing key instead of throwing.
            this.pf = freeLoginResponse.dataJson.optString("pf");
            this.pf_key = freeLoginResponse.dataJson.optString("pfkey");
        }
        this.msg = "free login succ!";
        this.platform = ePlatform.PLATFORM_ID_FREE_LOGIN;
    }

    @Override
    public String toString() {
        return "FreeLoginRet{" +
                "access_token='" + accessToken + '\'' +
                ", platform=" + platform +
                ", open_id='" + open_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", pf='" + pf + '\'' +
                ", pf_key='" + pf_key + '\'' +
                ", create_timestamp=" + create_timestamp +
                ", update_timestamp=" + update_timestamp +
                ", token=" + token +
                ", ret=" + ret +
                ", flag=" + flag +
                ", msg='" + msg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
