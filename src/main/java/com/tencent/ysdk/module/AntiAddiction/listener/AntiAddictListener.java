package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

/**
 * The game's listener for anti-addiction instructions at login and during play.
 */
public interface AntiAddictListener {
    /**
     * Called for instructions from a login judgement; the other method covers those met during
     * play.
     */
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
