package com.tencent.ysdk.module.user;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.impl.UserModule;

import java.util.HashMap;

/**
 * Login, login records and the player's profile, over the user module "user".
 */
public class UserApi {
    private static final UserApi instance = new UserApi();

    public static UserApi getInstance() {
        return instance;
    }

    /**
     * Looked up on every call, not cached.
     */
    private UserModule module() {
        return (UserModule) ModuleManager.getInstance().getModule("user");
    }

    public void login(ePlatform platform) {
        module().login(platform);
    }

    public void logout() {
        module().logout();
    }

    /**
     * Copies the login record into ret and returns its platform.
     */
    public int getLoginRecord(UserLoginRet ret) {
        ret.copy(getLoginRecord());
        return ret.platform;
    }

    public UserLoginRet getLoginRecord() {
        return module().getLoginRecord();
    }

    /**
     * "" when the record has no register channel set.
     */
    public String getRegisterChannelId() {
        return getLoginRecord().getRegChannel();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        module().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without a listener the profile goes to the UserListener.
     */
    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        module().queryUserInfo(platform, listener);
    }

    /**
     * Goes to the module's setLoginListener. The same listener also gets profile results when
     * queryUserInfo has none.
     */
    public void setUserListener(UserListener listener) {
        module().setLoginListener(listener);
    }

    /**
     * The SDK's own modules hear every login result; each registrant is kept.
     */
    public static void setUserInnerLoginListener(UserLoginListener listener) {
        // Static, so modules can register from their own init.
        UserModule.addInnerLoginListener(listener);
    }

    /**
     * After a launch by another account: true logs that account in, false keeps the current one.
     * Returns whether the account was switched.
     */
    public boolean switchUser(boolean isSwitchAccount) {
        return module().switchUser(isSwitchAccount);
    }

    public void autoLogin() {
        module().loginWithMemory();
    }

    /**
     * Maps the record's int platform through ePlatform.getEnum.
     */
    public ePlatform getLoginPlatform() {
        return ePlatform.getEnum(getLoginRecord().platform);
    }

    /**
     * The platform whose app launched the game, None when the game was started by itself.
     */
    public ePlatform getStartPlatform() {
        return module().getStartPlatform();
    }

    public static void reportGameRoleInfo(String serviceCode, String serviceName, String roleId, String roleName,
                                          long vipLevel, long level, long power, HashMap<String, String> extension) {
        // The extension is copied first, so the fixed keys win over extension entries of the same
        // name. The numbers go as text: vipLevel 3 becomes "3".
        HashMap<String, String> params = new HashMap<String, String>();
        if (extension != null) {
            params.putAll(extension);
        }
        params.put("serviceCode", serviceCode);
        params.put("serviceName", serviceName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("vipLevel", String.valueOf(vipLevel));
        params.put("level", String.valueOf(level));
        params.put("power", String.valueOf(power));
        UserLoginRet ret = getInstance().getLoginRecord();
        // Sent in real time as a success, tagged with the login record's platform and open_id.
        StatReporter.reportEvent("YSDK_Game_Role_Info", 0, "report game role info", ret.platform, ret.open_id, params,
                System.currentTimeMillis(), true);
    }
}
