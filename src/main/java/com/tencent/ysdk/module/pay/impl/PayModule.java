package com.tencent.ysdk.module.pay.impl;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxModule;
import com.tencent.ysdk.module.msgbox.impl.request.PushRequest;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.sandbox.SandboxPayManager;
import com.tencent.ysdk.module.sandbox.SandboxPayState;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * The pay module "pay": pays for the logged-in player through the sandbox
 * (the store app), whose answer reaches the game as a PayRet. After each login it asks the
 * server for that player's offer id (SandboxPayState); the listener is registered when the
 * module loads.
 */
public class PayModule extends BaseModule {

    public interface PayCallback {
        void MidasPayNeedLogin();

        void MidasPayCallBack(APMidasResponse response);
    }

    /**
     * Every later successful login refreshes the sandbox pay state as well, not just the first.
     */
    @Override
    public void init() {
        name = "pay";
        UserApi.setUserInnerLoginListener(new UserLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                if (ret != null && ret.flag == eFlag.Succ) {
                    SandboxPayState.update();
                }
            }
        });
    }

    /** Flag 5001 when nobody is logged in or the store app wants a login. */
    public void pay(APMidasBaseRequest request, final PayListener listener) {
        // Anything but flag Succ fails at once with payState -1, and the store app gets no
        // request.
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        if (record.flag != eFlag.Succ) {
            Logger.error("sandbox_pay", "pay refused, login flag " + record.flag);
            payResult(listener, BaseRet.RET_FAIL, eFlag.Sandbox_User_No_Login, "no sandbox login", -1);
            return;
        }
        // Written after PayApi's fill, so these login fields always come from the current record.
        request.openId = record.open_id;
        request.openKey = record.getPayToken();
        request.pf = record.pf;
        request.pfKey = record.pf_key;
        SandboxPayManager.getInstance().pay(request, new PayCallback() {
            @Override
            public void MidasPayNeedLogin() {
                PayModule.payResult(listener, BaseRet.RET_FAIL, eFlag.Sandbox_User_No_Login, "store needs login", -1);
            }

            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                // Result code 0 maps to RET_SUCC and Succ; any other code maps to Error. The
                // store's payState is passed through either way.
                boolean done = response.getResultCode() == 0;
                PayModule.payResult(listener, done ? BaseRet.RET_SUCC : BaseRet.RET_FAIL, done ? eFlag.Succ : eFlag.Error,
                        response.getResultMsg(), response.getPayState());
            }
        });
    }

    /**
     * The game's listener hears first, then the message box asks for pushes. Afterpay is sent only
     * when ret is success and payState is 0. Otherwise afterpayFailed is sent, with the flag as
     * text for the error code. A null listener throws before that request.
     */
    private static void payResult(PayListener listener, int ret, int flag, String msg, int payState) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.flag = flag;
        payRet.msg = msg;
        payRet.payState = payState;
        listener.OnPayNotify(payRet);
        boolean paid = ret == BaseRet.RET_SUCC && payState == 0;
        ((MsgBoxModule) ModuleManager.getInstance().getModule("msgBox")).requestPush(paid ? PushRequest.PushScene.afterpay
                : PushRequest.PushScene.afterpayFailed, paid ? "" : String.valueOf(flag));
    }
}
