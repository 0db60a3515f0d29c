package com.tencent.ysdk.module.AntiAddiction;

import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;

/**
 * Anti-addiction as login uses it. Until the anti-addiction module is in the build no rule holds
 * a login back: checkAntiAddictionLoginRules answers false and the login goes on.
 */
public class AntiAddictionApi {
    private static final AntiAddictionApi instance = new AntiAddictionApi();

    public static AntiAddictionApi getInstance() {
        return instance;
    }

    public boolean isVisitorState() {
        return false;
    }

    /**
     * True when anti-addiction takes the login over and answers through the callback.
     */
    public boolean checkAntiAddictionLoginRules(String userKey, String userSecret, LoginAntiAddictCallBack callback,
                                                boolean enabled) {
        return false;
    }

    public void onRegisterWindowClose() {
    }

    /**
     * Seconds played, as the debug view shows it; no play time is judged yet.
     */
    public long getGameDuration() {
        return 0;
    }
}
