package com.tencent.ysdk.module.user;

/**
 * The game's listener: login results, the player's profile and launches by a platform app.
 */
public interface UserListener extends UserLoginListener, UserRelationListener {
    /**
     * The game sets one through UserApi.setUserListener.
     */
    void OnWakeupNotify(WakeupRet ret);
}
