package com.tencent.ysdk.module.user;

/**
 * The game's listener and the SDK's modules both take login results through this.
 */
public interface UserLoginListener {
    void OnLoginNotify(UserLoginRet ret);
}
