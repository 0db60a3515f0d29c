package com.tencent.ysdk.module.bugly.impl;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Names the logged-in player in later crash reports.
 */
class BuglyUserLoginListener implements UserLoginListener {

    final BuglyModule module;

    BuglyUserLoginListener(BuglyModule module) {
        this.module = module;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Only a successful login with flag 0 sets the id; any other result keeps the previous
        // player's id.
        if (ret.ret == 0 && ret.flag == 0) {
            CrashReport.setUserId(ret.open_id);
        }
    }
}
