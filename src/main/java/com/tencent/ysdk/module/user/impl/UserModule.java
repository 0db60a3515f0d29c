package com.tencent.ysdk.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user module "user": hands each call to the module of the platform (user_qq, user_wx,
 * user_guest, user_free_login), hears their results, keeps which platform is logged in and runs
 * the auto-login timer while a login lasts.
 */
public class UserModule extends BaseModule implements UserModuleDelegate, UserListener {
    public static final String LOG_TAG = "YSDK_USER";

    /**
     * Static and copy-on-write: every instance shares the list, and adding a listener doesn't
     * disturb an iteration in OnLoginNotify.
     */
    private static final List<UserLoginListener> innerLoginListeners = new CopyOnWriteArrayList<UserLoginListener>();

    private UserListener userListener;
    // a wake-up that came before the game's listener, told to it when it is set
    private WakeupRet pendingWakeup;
    // the platform asked to log in last, and the one whose login stands
    private ePlatform pendingPlatform = ePlatform.None;
    private ePlatform loginPlatform = ePlatform.None;
    /**
     * The platform whose app launched the game last; switchUser logs in with that platform's
     * launch record.
     */
    private ePlatform startPlatform = ePlatform.None;
    /**
     * Started on each successful login and stopped by logout.
     */
    private final AutoLoginTask autoLoginTask = new AutoLoginTask();

    public static void addInnerLoginListener(UserLoginListener listener) {
        innerLoginListeners.add(listener);
    }

    @Override
    public void init() {
        super.init();
        // Each platform module reports its logins here, so loginPlatform is set before any other
        // listener hears of it.
        for (ePlatform platform : new ePlatform[] {ePlatform.QQ, ePlatform.WX, ePlatform.Guest}) {
            UserModuleDelegate module = module(platform);
            if (module != null) {
                module.setLoginListener(this);
            }
        }
        // free login results pass through the manager, which stamps the platform they stand for
        FreeLoginManager.getInstance().setUserListener(this);
    }

    /**
     * null for None, for an unknown platform or for an unregistered module; callers then skip the
     * call.
     */
    private static UserModuleDelegate module(ePlatform platform) {
        String name = null;
        if (platform == ePlatform.QQ) {
            name = "user_qq";
        } else if (platform == ePlatform.WX) {
            name = "user_wx";
        } else if (platform == ePlatform.Guest) {
            name = "user_guest";
        } else if (platform == ePlatform.FreeLogin) {
            name = "user_free_login";
        }
        BaseModule module = name == null ? null : ModuleManager.getInstance().getModule(name);
        return module instanceof UserModuleDelegate ? (UserModuleDelegate) module : null;
    }

    public void login(ePlatform platform) {
        Logger.info(LOG_TAG, "login " + platform);
        // Set before the module is asked, so a result reported during the call is credited to this
        // platform.
        pendingPlatform = platform;
        if (platform == ePlatform.FreeLogin) {
            FreeLoginManager manager = FreeLoginManager.getInstance();
            // The manager is handed its own login platform, and no module's login() is called.
            manager.setPlatform(manager.getLoginPlatform());
            return;
        }
        UserModuleDelegate module = module(platform);
        if (module != null) {
            module.login();
        }
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserModuleDelegate module = module(platform);
        if (module != null) {
            module.queryUserInfo(listener);
        }
    }

    /**
     * false when switchAccount is false, when no platform has launched the game, or when its
     * launch record was already used.
     */
    public boolean switchUser(boolean switchAccount) {
        UserModuleDelegate module = module(startPlatform);
        if (!switchAccount || module == null || module.getLaunchRecord() == null) {
            return false;
        }
        // Logging out first clears the old platform's record and stops the timer before the launch
        // login is reported.
        logout();
        // This makes OnLoginNotify credit the launch login to startPlatform.
        pendingPlatform = startPlatform;
        module.loginWithLaunchRecord();
        return true;
    }

    public ePlatform getStartPlatform() {
        return startPlatform;
    }

    /**
     * A launch by a platform app is told to the game as a wake-up: flag 0 when its account is the
     * one logged in, else 3301 (nobody logged in) or 3303 (another account).
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        WakeupRet ret = null;
        // Only QQ and WeChat are asked, and the first module that returns a wake-up wins. WeChat's
        // login answers also pass through here: its module handles them and returns null, so they
        // give no wake-up.
        for (ePlatform platform : new ePlatform[] {ePlatform.QQ, ePlatform.WX}) {
            UserModuleDelegate module = module(platform);
            if (ret == null && module != null) {
                ret = module.handleIntent(intent);
            }
        }
        if (ret == null) {
            return null;
        }
        // Recorded even when the game has no listener yet, so switchUser can still use the launch.
        startPlatform = ePlatform.getEnum(ret.platform);
        UserLoginRet record = getLoginRecord();
        // getLoginRecord never returns null; with nobody logged in its flag is Login_TokenInvalid,
        // which gives Wakeup_NeedUserLogin.
        if (record.flag != eFlag.Succ) {
            ret.flag = eFlag.Wakeup_NeedUserLogin;
        } else if (record.platform != ret.platform || !record.open_id.equals(ret.open_id)) {
            ret.flag = eFlag.Wakeup_NeedUserSelectAccount;
        } else {
            ret.flag = eFlag.Succ;
        }
        ret.ret = ret.flag == eFlag.Succ ? UserLoginRet.RET_SUCC : UserLoginRet.RET_FAIL;
        if (userListener != null) {
            userListener.OnWakeupNotify(ret);
        } else {
            // Only the latest wake-up is kept; setLoginListener delivers it and clears it.
            pendingWakeup = ret;
        }
        return ret;
    }

    /**
     * A launch that carries the platform's account ("platform" is the platform's pf string, with
     * "openid", "atoken", "ptoken", "pf" and "pfkey"), as a login record; null for any other
     * intent.
     */
    public static UserLoginRet launchRecord(Intent intent, ePlatform platform) {
        // Calling equals on the platform's own string turns a missing extra into a plain mismatch.
        if (intent == null || !platform.pfStr().equals(intent.getStringExtra("platform"))) {
            return null;
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = UserLoginRet.RET_SUCC;
        ret.flag = eFlag.Succ;
        ret.platform = platform.val();
        ret.open_id = intent.getStringExtra("openid");
        ret.pf = intent.getStringExtra("pf");
        ret.pf_key = intent.getStringExtra("pfkey");
        // Token types follow UserToken: 3 is WeChat access and 1 is QQ access; QQ also gets pay
        // token 2 below. A missing extra gives a null value.
        ret.token.add(new UserToken(platform == ePlatform.WX ? 3 : 1, intent.getStringExtra("atoken")));
        if (platform == ePlatform.QQ) {
            ret.token.add(new UserToken(2, intent.getStringExtra("ptoken")));
        }
        return ret;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Logger.info(LOG_TAG, "OnLoginNotify flag " + (ret == null ? "null" : ret.flag));
        if (ret != null && ret.flag == eFlag.Succ) {
            // a free login comes stamped with the platform it stands for, its token still of type 6
            UserToken freeToken = ret.getTokenByType(6);
            if (freeToken.type == 6) {
                loginPlatform = ePlatform.FreeLogin;
                // The token is retyped in place to the access type of the platform it stands for,
                // so the game sees an ordinary token.
                freeToken.type = ret.platform == ePlatform.WX.val() ? 3 : 1;
            } else {
                // Any other success is credited to the platform asked last.
                loginPlatform = pendingPlatform;
            }
            // Only a success starts the timer. Failures still go to every listener below, and the
            // inner listeners hear first.
            autoLoginTask.start();
        }
        for (UserLoginListener listener : innerLoginListeners) {
            listener.OnLoginNotify(ret);
        }
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        if (userListener != null) {
            userListener.OnRelationNotify(ret);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        if (userListener != null) {
            userListener.OnWakeupNotify(ret);
        }
    }

    @Override
    public void setLoginListener(UserListener listener) {
        userListener = listener;
        // A wake-up that arrived earlier goes once to the first non-null listener.
        if (listener != null && pendingWakeup != null) {
            listener.OnWakeupNotify(pendingWakeup);
            pendingWakeup = null;
        }
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        queryUserInfo(ePlatform.getEnum(getLoginRecord().platform), listener);
    }

    @Override
    public void login() {
        // Repeats the last platform asked; with none asked this is None, and nothing happens.
        login(pendingPlatform);
    }

    @Override
    public void loginWithLocalRecord(boolean checkrealtime) {
        UserModuleDelegate module = module(loginPlatform);
        if (module != null) {
            module.loginWithLocalRecord(checkrealtime);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routed by the login in progress, not by loginPlatform.
        UserModuleDelegate module = module(pendingPlatform);
        return module != null && module.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loginWithMemory() {
        UserModuleDelegate module = module(loginPlatform);
        if (module != null) {
            module.loginWithMemory();
        }
    }

    @Override
    public void logout() {
        Logger.info(LOG_TAG, "logout " + loginPlatform);
        autoLoginTask.stop();
        UserModuleDelegate module = module(loginPlatform);
        if (module != null) {
            module.logout();
        }
        // Reset only after the module is told, because module() needs the old platform.
        loginPlatform = ePlatform.None;
    }

    @Override
    public void loginWithLaunchRecord() {
        // The result is dropped; nothing happens without a launch record.
        switchUser(true);
    }

    /**
     * Flag 3100 while nobody is logged in.
     */
    @Override
    public UserLoginRet getLoginRecord() {
        UserModuleDelegate module = module(loginPlatform);
        UserLoginRet ret = null;
        // A free login's record is kept by the manager, not by a module.
        if (loginPlatform == ePlatform.FreeLogin) {
            ret = FreeLoginManager.getInstance().getLoginRecord();
        } else if (module != null) {
            ret = module.getLoginRecord();
        }
        if (ret != null) {
            return ret;
        }
        // Never null: handleIntent reads flag and open_id from this without a check.
        ret = new UserLoginRet();
        ret.flag = eFlag.Login_TokenInvalid;
        ret.msg = "no login record";
        return ret;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        UserModuleDelegate module = module(startPlatform);
        return module == null ? null : module.getLaunchRecord();
    }

    @Override
    public Object getPlatformObject() {
        UserModuleDelegate module = module(loginPlatform);
        return module == null ? null : module.getPlatformObject();
    }
}
