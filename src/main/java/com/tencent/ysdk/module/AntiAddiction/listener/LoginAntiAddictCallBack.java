package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

/**
 * What anti-addiction decides about a login that its rules checked.
 */
public interface LoginAntiAddictCallBack {
    /**
     * ret is the login's first instruction, or null when there was none.
     */
    void onExecuteInstruction(AntiAddictRet ret);

    void onRegisterRealName();

    void onRequestLogin(int type);

    void onVisitorLogin();
}
