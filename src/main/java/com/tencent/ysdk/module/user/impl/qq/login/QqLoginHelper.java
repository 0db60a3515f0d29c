package com.tencent.ysdk.module.user.impl.qq.login;

import android.content.Context;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.impl.PlatformUserModule;

import org.json.JSONObject;

/**
 * QQ's authorization through the QQ SDK, answered as a login result: the access token (type 1)
 * and the pay token (type 2) with pf and pfKey, or flag 1002 when QQ refused.
 */
public class QqLoginHelper {
    public final Tencent tencent;

    public QqLoginHelper(Context context, String appId) {
        tencent = Tencent.createInstance(appId, context);
    }

    public void login(final UserLoginListener listener) {
        tencent.login(new Tencent.Listener() {
            @Override
            public void onComplete(JSONObject answer) {
                listener.OnLoginNotify(toLoginRet(answer));
            }
        });
    }

    private static UserLoginRet toLoginRet(JSONObject answer) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = ePlatform.QQ.val();
        // A missing ret counts as -1, so only an explicit 0 is a success; a failure still carries
        // platform QQ.
        if (answer.optInt("ret", -1) != 0) {
            ret.flag = eFlag.QQ_LoginFail;
            ret.msg = answer.optString("msg");
            return ret;
        }
        // The success fields come first, then the tokens: access token before pay token.
        PlatformUserModule.fillLogin(ret, answer);
        ret.token.add(new UserToken(1, answer.optString("access_token")));
        ret.token.add(new UserToken(2, answer.optString("pay_token")));
        return ret;
    }
}
