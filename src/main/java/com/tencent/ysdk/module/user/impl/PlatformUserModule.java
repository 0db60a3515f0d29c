package com.tencent.ysdk.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;

/**
 * What the QQ and WeChat user modules share: the login record kept in memory, the record a launch
 * by the platform brings, and the game's listener told of each login.
 */
public abstract class PlatformUserModule extends BaseModule implements UserModuleDelegate {
    private final ePlatform platform;
    private final String logTag;
    protected UserListener userListener;
    protected UserLoginRet loginRecord;
    private UserLoginRet launchRecord;

    protected PlatformUserModule(ePlatform platform, String logTag) {
        this.platform = platform;
        this.logTag = logTag;
    }

    /**
     * Only a success replaces the stored record. A failure is still passed on to the listener.
     * Before setLoginListener there is no listener, and the result is dropped.
     */
    protected void notifyLogin(UserLoginRet ret) {
        Logger.info(logTag, "login flag " + ret.flag);
        if (ret.flag == eFlag.Succ) {
            // Stamped here, so every record this class keeps carries the game's channel.
            ret.setRegChannel(AppContext.getInstance().getChannelId());
            loginRecord = ret;
        }
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    @Override
    public void setLoginListener(UserListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public void loginWithLocalRecord(boolean checkrealtime) {
        // The record is held only in this field, so checkrealtime changes nothing here.
        loginWithMemory();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void loginWithMemory() {
        // Repeats the stored login to the listener, and does nothing when nobody is logged in.
        if (loginRecord != null) {
            notifyLogin(loginRecord);
        }
    }

    /**
     * A successful login from the platform's answer (openid, pf, pfkey); the caller adds its tokens.
     */
    public static void fillLogin(UserLoginRet ret, JSONObject answer) {
        ret.ret = UserLoginRet.RET_SUCC;
        ret.flag = eFlag.Succ;
        ret.msg = "login success";
        ret.open_id = answer.optString("openid");
        ret.pf = answer.optString("pf");
        ret.pf_key = answer.optString("pfkey");
        // In seconds; both stamps are equal when the record is created.
        ret.create_timestamp = System.currentTimeMillis() / 1000;
        ret.update_timestamp = ret.create_timestamp;
    }

    @Override
    public void logout() {
        // Any pending launch record is left in place.
        loginRecord = null;
    }

    /**
     * A launch by this platform with its player's account, kept for loginWithLaunchRecord.
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        // null unless the intent's platform extra names this module's platform.
        UserLoginRet launch = UserModule.launchRecord(intent, platform);
        if (launch == null) {
            return null;
        }
        // Replaces any earlier launch and is kept until loginWithLaunchRecord uses it.
        launchRecord = launch;
        WakeupRet ret = new WakeupRet();
        ret.platform = launch.platform;
        ret.open_id = launch.open_id;
        return ret;
    }

    @Override
    public void loginWithLaunchRecord() {
        if (launchRecord != null) {
            notifyLogin(launchRecord);
            // Cleared after one use, so a second call does nothing.
            launchRecord = null;
        }
    }

    @Override
    public UserLoginRet getLoginRecord() {
        return loginRecord;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return launchRecord;
    }
}
