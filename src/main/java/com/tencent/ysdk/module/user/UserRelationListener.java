package com.tencent.ysdk.module.user;

/**
 * Told once for each queryUserInfo, with flag Succ and one person, or with a failure flag.
 */
public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
