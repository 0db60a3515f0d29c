/*
 * Holds the free-login state for the user module. A process-wide singleton parses a login-info
 * JSON into identity fields, answers validity checks on that info, and drives login through a
 * user-module delegate that it looks up once, at creation. Login results arrive through the
 * UserListener callbacks, which reach this object after setUserListener registers it with the
 * delegate. For each result it stamps the chosen platform, stores it, releases any waiting caller
 * and forwards it to the application's listener. loginBeforeCheck turns this asynchronous flow
 * into a blocking call of at most two seconds by sharing a CountDownLatch with OnLoginNotify.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserModuleDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@YSDKSupportVersion("1.3.3")
public class FreeLoginManager implements UserListener {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile FreeLoginManager INSTANCE;

    /**
     * Stays null when no user_free_login module of this type exists, and every delegating method
     * then does nothing or returns false.
     */
    private UserModuleDelegate userModule;

    private String loginInfo; // 登录信息JSON
    private String openId;
    private String cloudToken;
    private String autoLogin;
    private String hostUserId;
    private String hostUserType;

    private String demoId;
    private String appId;
    private String guid;
    private ePlatform platform;
    private UserLoginRet loginRet;

    // 记录登录态来源
    private ePlatform loginPlatform = ePlatform.QQ;
    private UserListener    listener;

    // 计数器
    private CountDownLatch loginLatch = new CountDownLatch(1);

    /**
     * The module lookup runs once, inside the lock, and the instance is published only after
     * userModule is wired, so later callers see it either set or permanently null.
     */
    public static FreeLoginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FreeLoginManager.class) {
                if (INSTANCE == null) {
                    FreeLoginManager manager = new FreeLoginManager();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        BaseModule module = moduleManager.getModule("user_free_login");
                        if (module != null && module instanceof UserModuleDelegate) {
                            manager.userModule = (UserModuleDelegate) module;
                        }
                    }
                    INSTANCE = manager;
                }
            }
        }
        return INSTANCE;
    }

    private FreeLoginManager() {

    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // platform is the value last given to setPlatformForLogin or setPlatform, so the result
        // reports the requested platform and overrides whatever the module filled in.
        if (ret != null && platform != null) {
            ret.platform = platform.val();
        }
        loginRet = ret;
        // Counting down before forwarding releases a thread blocked in loginBeforeCheck even when
        // the application's listener is slow or absent.
        if (loginLatch != null) {
            loginLatch.countDown();
            Logger.info("YSDK_LOGIN", "OnLoginNotify, login finish, CountDownLatch#countDown");
        }
        Logger.info("YSDK_LOGIN", "OnLoginNotify>>>");
        if (listener != null) {
            listener.OnLoginNotify(ret);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        if (listener != null) {
            listener.OnRelationNotify(ret);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        if (listener != null) {
            listener.OnWakeupNotify(ret);
        }
    }

    /**
     * Starts a memory-based login and blocks the caller until OnLoginNotify fires or two seconds
     * pass, then copies the stored result into ret and returns its platform value, or 0 when ret
     * is null.
     */
    public int loginBeforeCheck(ePlatform platform, UserLoginRet ret) {
        // loginLatch重用
        if (loginLatch == null || loginLatch.getCount() == 0) {
            // A latch already counted down by an earlier login would let await return at once, so
            // a fresh one is made before the login starts; it has to exist before
            // setPlatformForLogin because the callback may arrive during that call.
            loginLatch = new CountDownLatch(1);
        }
        setPlatformForLogin(platform);
        // The await result is not checked, so after a two-second wait loginRet may still hold an
        // earlier result or null.
        try {
            // 等待登录回调，最多2秒
            loginLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.info("YSDK_LOGIN", "InterruptedException:" + e.getMessage());
        }

        if (ret != null) {
            ret.copy(loginRet);
        }
        Logger.info("YSDK_LOGIN", "loginBeforeCheck return");
        return ret != null ? ret.platform : 0;
    }

    /**
     * Unlike setPlatform, which calls login, this asks the module to log in from its remembered
     * state.
     */
    public void setPlatformForLogin(ePlatform platform) {
        this.platform = platform;
        if (userModule != null) {
            userModule.loginWithMemory();
        }
    }

    public void setPlatform(ePlatform platform) {
        this.platform = platform;
        if (userModule != null) {
            userModule.login();
        }
    }

    /**
     * Registers this manager, not the given listener, with the module so that results pass through
     * OnLoginNotify first; results are forwarded only once a listener has been set here.
     */
    public void setUserListener(UserListener listener) {
        this.listener = listener;
        if (userModule != null) {
            userModule.setLoginListener(this);
        }
    }

    // 本地登录态
    public void setLoginInfo(String loginInfo) {
        Logger.info("YSDK_LOGIN", "setLoginInfo>>>" + (TextUtils.isEmpty(loginInfo) ? loginInfo : "***"));
        this.loginInfo = loginInfo;

        // For null or empty text nothing is parsed, and the fields parsed earlier stay in place.
        if (!StringUtils.isEmpty(loginInfo)) {
            try {
                // Only the constructor can throw here, because optString returns an empty string
                // for a missing key; on malformed text no field changes, but loginInfo already
                // holds the raw text.
                JSONObject loginJson = new JSONObject(loginInfo);
                this.openId = loginJson.optString("cloudUserID");
                this.cloudToken = loginJson.optString("cloudToken");
                this.autoLogin = loginJson.optString("isAutoLogin");
                // A loginPlatform of "2" maps to WX, and anything else, including a missing key,
                // maps to QQ.
                this.loginPlatform = parsePlatform(loginJson.optString("loginPlatform"));
                this.hostUserId = loginJson.optString("hostUserID");
                this.hostUserType = loginJson.optString("hostUserType");
                // The data key holds a nested JSON string that supplies demoId, appId and guid.
                setExtraData(loginJson.optString("data"));
            } catch (JSONException e) {
                Logger.error("sandbox", e);
            }
            Logger.info("YSDK_LOGIN",
                            "info, mGOpenID=" + openId
                            + ", mGToken=" + (TextUtils.isEmpty(cloudToken) ? cloudToken : "***")
                            + ", autoLogin=" + autoLogin
                            + ", loginPlatformFormInfo=" + this.loginPlatform
                            + ", hostUserId=" + this.hostUserId
                            + ", hostUserType=" + this.hostUserType);
        }

    }

    public void setAutoLogin(boolean isAuto) {
        if (userModule != null) {
            userModule.setAutoLogin(isAuto);
        }
    }

    public void onLogout() {
        if (userModule != null) {
            userModule.logout();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userModule != null) {
            return userModule.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    // 本地登录态
    public boolean isLoginInfoValid(int platform, boolean reportEvent) {
        // Only the presence of the text is checked, not its content: non-empty loginInfo passes
        // for every platform value except Guest's.
        boolean isValid = !TextUtils.isEmpty(loginInfo) && platform != ePlatform.Guest.val();
        Logger.debug("YSDK", "isLoginInfoVaild>>>" + "isValid:" + isValid
                        + ", mLoginInfo:" + (TextUtils.isEmpty(loginInfo) ? loginInfo : "***")
                        + ", platform:" + platform);

        // 创建上报实例
        if (reportEvent) {
            // Both outcomes are reported with ret -1 and a timestamp in whole seconds; the flag
            // tells them apart, 103103 for valid and 103102 for invalid.
            FreeLoginRet freeLoginRet = new FreeLoginRet();
            freeLoginRet.ret = -1;
            freeLoginRet.flag = isValid ? 103103 : 103102;
            freeLoginRet.msg = isValid
                            ? "login info is valid"
                            : "login info is inValid, platform" + platform + ", loginInfo:" + loginInfo;
            FreeLoginUserModule.reportFreeLoginEvent(freeLoginRet, System.currentTimeMillis() / 1000);
        }
        return isValid;
    }

    public boolean checkLoginInfoValid(int platform) {
        return isLoginInfoValid(platform, false);
    }

    public String getCloudToken() {
        return cloudToken;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    /**
     * Returns "" when no info is stored, the key is absent or the stored info does not parse.
     */
    public String getOfferId() {
        String offerId = "";
        if (StringUtils.isEmpty(loginInfo)) {
            return offerId;
        }
        try {
            JSONObject loginJson = new JSONObject(loginInfo);
            offerId = loginJson.optString("offerid");
        } catch (JSONException e) {
            Logger.error("sandbox", e);
        }
        return offerId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public String getHostUserType() {
        return hostUserType;
    }

    public String getDemoId() {
        return demoId;
    }

    public String getAppId() {
        return appId;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isAutoLogin() {
        boolean result = false;
        // Only the exact string "1" counts as true, so "true" or "0" give false.
        if (!TextUtils.isEmpty(autoLogin) && autoLogin.equals("1")) {
            result = true;
        }
        Logger.info("YSDK_LOGIN", "getIsAutoLogin=" + result);
        return result;
    }

    public ePlatform getLoginPlatform() {
        return loginPlatform;
    }

    public boolean isFreeAutoLoginValid() {
        // getLoginPlatform only ever yields QQ or WX, never Guest, so this reduces to non-empty
        // loginInfo plus an isAutoLogin of "1".
        ePlatform platform = getLoginPlatform();
        boolean result = checkLoginInfoValid(platform.val()) && isAutoLogin();
        Logger.info("YSDK_LOGIN", "isFreeAutoLoginValid>>>" + result);
        return result;
    }

    public boolean isLoginSuccess() {
        // Flag 0 marks success, and a null loginRet before the first OnLoginNotify gives false.
        return loginRet != null && loginRet.flag == 0;
    }

    public void setExtraData(String extraData) {
        Logger.info("YSDK_LOGIN", "setExtraData>>>" + extraData);
        // Empty data leaves demoId, appId and guid unchanged.
        if (StringUtils.isEmpty(extraData)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(extraData);
            demoId = json.optString("demoId");
            appId = json.optString("appId");
            guid = json.optString("guid");

        } catch (JSONException e) {
            Logger.error("YSDK_LOGIN", "parse report data Exception=" + e);
        }

    }

    private ePlatform parsePlatform(String loginPlatformStr) {
        ePlatform result = ePlatform.QQ;
        if (!TextUtils.isEmpty(loginPlatformStr) && "2".equals(loginPlatformStr)) {
            result = ePlatform.WX;
        }

        return result;
    }

    public void onRelease() {
        if (userModule != null) {
            userModule.release();
        }
    }

    /**
     * 获取最近一次登录记录
     */
    public UserLoginRet getLoginRecord() {
        UserLoginRet ret;
        // Needs both the module and a platform from setPlatformForLogin or setPlatform; otherwise
        // it returns a placeholder result with ret 1 and flag 1005.
        if (userModule != null && platform != null) {
            ret = userModule.getLoginRecord();
            ret.platform = platform.val();
            // 按平台设置token类型
            int tokenType;
            // The token at type 6 is relabelled, getting type 3 for WX and type 1 for every other
            // platform.
            if (platform == ePlatform.WX) {
                tokenType = 3;
            } else {
                tokenType = 1;
            }
            ret.getTokenByType(6).type = tokenType;
        } else {
            Logger.info("YSDK_LOGIN", "getLoginRecord>>>null");
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
        }

        return ret;
    }

    public Map getReportParams() {
        // HashMap accepts nulls, so any field not yet filled by setLoginInfo or setExtraData
        // appears with a null value.
        Map<String, String> params = new HashMap<>();
        params.put("cg_demo_id", getDemoId());
        params.put("cg_user_id", getHostUserId());
        params.put("cg_user_type", getHostUserType());
        params.put("cg_app_id", getAppId());
        params.put("cg_yyb_guid", getGuid());
        return params;
    }
}
