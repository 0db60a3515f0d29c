/*
 * Static facade through which the game reaches the SDK: most public methods log their name, then
 * forward to a module singleton for pay, user, anti-addiction, share, stats, icon or debug, or to
 * AppContext. Activity lifecycle hooks are mirrored into AppContext, though onStop and onRestart
 * only log. Many anti-addiction and share calls catch exceptions and fall back to false, a printed
 * stack trace or an error callback rather than letting the exception reach the game. The
 * sensitive-permission switch gates device-identifier collection and starts the TBS browser init,
 * whose completion is recorded in the package-shared tbsReady flag.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.MainActivityHolder;
import com.tencent.ysdk.framework.SessionManager;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.AntiAddiction.model.CertificationRect;
import com.tencent.ysdk.module.bugly.BuglyApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.debug.DebugManager;
import com.tencent.ysdk.module.hades.HadesApi;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.pay.PayApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.stat.StatApi;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.action.StatAction;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.libware.device.DeviceIdentity;

import java.util.HashMap;

public final class YSDKApi {
    /**
     * Written by TbsInitCallback once X5 view init finishes and read by startTbsInit;
     * package-visible so the callback in this package can set it.
     */
    static boolean tbsReady = false;

    /**
     * 初始化TBS
     */
    private static void startTbsInit(boolean collect) {
        // Nothing runs when collection is disallowed; because tbsReady flips only in the
        // asynchronous callback, this check only suppresses calls made after an init has
        // completed.
        if (collect && !tbsReady) {
            TaskExecutor.getInstance().execute(new X5InitTask());
        }
    }

    /**
     * Main pay entry: the zoneId overload builds a PayBuyGoodsPara and lands here, while the other
     * overloads pass their argument lists straight to PayApi.
     */
    public static void buyGoods(PayBuyGoodsPara param, PayListener listener) {
        Logger.info("YSDK", "buyGoods");
        PayApi.getInstance().buyGoods(param, listener);
    }

    /**
     * Copies the four loose arguments into a new PayBuyGoodsPara; its remaining fields stay as the
     * constructor leaves them.
     */
    public static void buyGoods(String zoneId, String tokenUrl, byte[] appResData, String ext, PayListener listener) {
        PayBuyGoodsPara param = new PayBuyGoodsPara();
        param.zoneId = zoneId;
        param.tokenUrl = tokenUrl;
        param.appResData = appResData;
        param.ext = ext;
        buyGoods(param, listener);
    }

    public static void buyGoods(String serviceCode, PayItem itemInfo, String roleId,
                                byte[] picData, boolean isCanChange, String serverId, String remarkInfo, PayListener listener) {
        Logger.info("YSDK", "buyGoods");
        PayApi.getInstance().buyGoods(serviceCode, itemInfo, roleId, picData, isCanChange, serverId, remarkInfo, listener);
    }

    /**
     * Offer-based purchase with the same argument list as recharge, but routed to a different
     * PayApi method.
     */
    public static void buyGoods(String offerId, String itemPriceInfo, boolean isCanChange, byte[] picData, String serverId, PayListener listener) {
        Logger.info("YSDK", "buyGoods");
        PayApi.getInstance().bugGoods(offerId, itemPriceInfo, isCanChange, picData, serverId, listener);
    }

    public static String getChannelId() {
        Logger.info("YSDK", "getChannelId");
        return AppContext.getInstance().getChannelId();
    }

    public static int getLoginRecord(UserLoginRet ret) {
        Logger.info("YSDK", "getLoginRecord");
        return UserApi.getInstance().getLoginRecord(ret);
    }

    // 登录记录标志非0且允许免登录时，执行免登录
    public static int getLoginRecordWithAutoLogin(UserLoginRet ret) {
        Logger.info("YSDK_LOGIN", "getLoginRecordWithAutoLogin");
        // ret_flag holds the returned value, while the check below reads ret.flag from the object
        // just passed in.
        int ret_flag = getLoginRecord(ret);
        // A zero flag or invalid free auto-login returns the plain record result; otherwise
        // loginBeforeCheck runs for the stored login platform and its result is returned instead,
        // so with ret.flag 0 the caller gets ret_flag unchanged.
        if (ret.flag == 0 || !FreeLoginManager.getInstance().isFreeAutoLoginValid()) {
            return ret_flag;
        }
        Logger.debug("YSDK_LOGIN","start getLoginRecordWithAutoLogin");
        return FreeLoginManager.getInstance().loginBeforeCheck(FreeLoginManager.getInstance().getLoginPlatform(), ret);
    }

    public static String getPayProductId(boolean isCanChange, PayItem itemInfo, String zoneId, String remarkInfo) {
        Logger.info("YSDK", "getPayProductId");
        return PayApi.getInstance().getPayProductId(isCanChange, itemInfo, zoneId, remarkInfo);
    }

    public static String getPf() {
        Logger.info("YSDK", "getPf");
        // Reads pf from UserApi's own current login record rather than a caller-supplied object;
        // getPfKey does the same for pf_key.
        return UserApi.getInstance().getLoginRecord().pf;
    }

    public static String getPfKey() {
        Logger.info("YSDK", "getPfKey");
        return UserApi.getInstance().getLoginRecord().pf_key;
    }

    public static String getPlatformAppVersion(ePlatform platform) {
        Logger.info("YSDK", "getPlatformAppVersion");
        return AppContext.getInstance().getPlatformAppVersion(platform);
    }

    public static String getQImei() {
        String reVal = "";
        Logger.info("YSDK", "getQImei");
        // Any exception from DeviceIdentity is swallowed and the initial empty string is returned,
        // so callers cannot tell a failure from an empty identifier; getQImei36 follows the same
        // pattern.
        try {
            reVal = DeviceIdentity.getQImei();
        } catch (Exception e) {

        }
        return reVal;
    }

    public static String getQImei36() {
        String reVal = "";
        Logger.info("YSDK", "getQImei36");
        try {
            reVal = DeviceIdentity.getQImei36();
        } catch (Exception e) {

        }
        return reVal;
    }

    public static String getRegisterChannelId() {
        Logger.info("YSDK", "getRegisterChannelId");
        return UserApi.getInstance().getRegisterChannelId();
    }

    public static String getVersion() {
        Logger.info("YSDK", "getVersion");
        return AppContext.getInstance().getVersion();
    }

    public static void handleIntent(Intent intent) {
        Logger.info("YSDK", "handleIntent");
        AppContext.getInstance().handleIntent(intent);
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        Logger.info("YSDK", "isPlatformInstalled");
        return AppContext.getInstance().isPlatformInstalled(platform);
    }

    public static boolean isVisitorState() {
        Logger.info("YSDK", "isVisitorState");
        // A thrown exception yields false, indistinguishable from a real non-visitor answer.
        try {
            return AntiAddictionApi.getInstance().isVisitorState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void login(ePlatform platform) {
        Logger.info("YSDK", "login");
        UserApi.getInstance().login(platform);
    }

    public static void logout() {
        Logger.info("YSDK", "logout");
        // Order matters: the logout stat and anti-addiction game end go out before SessionManager
        // and UserApi clear the session, and visitor state is reset last.
        StatReporter.report("YSDK_User_Logout", 0, "logout", null, System.currentTimeMillis(), true, StatAction.Click, "");
        // setAntiAddictGameEnd catches its own exceptions, so a failure there does not stop the
        // session teardown that follows.
        setAntiAddictGameEnd();
        SessionManager.getInstance().onLogout();
        UserApi.getInstance().logout();
        AntiAddictionApi.getInstance().setVisitorState(false);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("YSDK", "onActivityResult");
        // Every result goes to all three handlers in this order; no requestCode filtering happens
        // here, so that is left to each handler.
        AppContext.getInstance().onActivityResult(requestCode, resultCode, data);
        UserApi.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onCreate(Activity act) {
        Logger.info("YSDK", "onCreate");
        AppContext.getInstance().onCreate(act);
    }

    public static void onDestroy(Activity act) {
        Logger.info("YSDK", "onDestroy");
        AppContext.getInstance().onDestroy(act);
    }

    public static void onPause(Activity act) {
        Logger.info("YSDK", "onPause");
        AppContext.getInstance().onPause(act);
    }

    public static void onStop(Activity act) {
        // Only logs; unlike onPause and onResume, nothing is forwarded to AppContext, and
        // onRestart below behaves the same way.
        Logger.info("YSDK", "onStop");
    }

    public static void onRestart(Activity act) {
        Logger.info("YSDK", "onRestart");
    }

    public static void onResume(Activity act) {
        Logger.info("YSDK", "onResume");
        AppContext.getInstance().onResume(act);
    }

    public static void queryCertification(QueryCertificationCallback callback) {
        Logger.info("YSDK", "queryCertification");
        try {
            AntiAddictionApi.getInstance().queryCertification(callback);
        } catch (Exception e) {
            // If the module throws, the callback still receives a CertificationRect with code -1,
            // so the caller gets an answer instead of an exception.
            callback.onQueryCertification(new CertificationRect(-1, "query certification fail"));
        }
    }

    public static void queryUserInfo(ePlatform platform) {
        Logger.info("YSDK", "queryUserInfo");
        // Equivalent to the two-argument form with a null listener.
        UserApi.getInstance().queryUserInfo(platform, null);
    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        Logger.info("YSDK", "queryUserInfo");
        UserApi.getInstance().queryUserInfo(platform, listener);
    }

    public static void recharge(String offerId, String itemPriceInfo, boolean isCanChange, byte[] picData, String serverId, PayListener listener) {
        Logger.info("YSDK", "recharge");
        PayApi.getInstance().recharge(offerId, itemPriceInfo, isCanChange, picData, serverId, listener);
    }

    public static void reportAntiAddictExecute(AntiAddictRet antiAddictRet, long useTime) {
        Logger.info("YSDK", "reportAntiAddictExecute");
        try {
            // useTime is forwarded unchanged; like the other anti-addiction wrappers, exceptions
            // are printed and not rethrown, so a failed report gives the game no signal.
            AntiAddictionApi.getInstance().reportExecuteInstruction(antiAddictRet, useTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportEvent(String eventCode, HashMap<String, String> paramMap, boolean isRealTime) {
        Logger.info("YSDK", "reportEvent");
        StatApi.getInstance().reportEvent(eventCode, paramMap, isRealTime);
    }

    public static void reportGameRoleInfo(String serviceCode, String serviceName, String roleId, String roleName, long vipLevel, long level, long power, HashMap<String, String> extension) {
        Logger.info("YSDK", "reportGameRoleInfo");
        try {
            // Uses a static UserApi method rather than the singleton; any exception is printed and
            // dropped.
            UserApi.reportGameRoleInfo(serviceCode, serviceName, roleId, roleName, vipLevel, level, power, extension);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendConfigRequest() {
        Logger.info("YSDK", "sendConfigRequest");
        AppContext.getInstance().sendConfigRequest();
    }

    public static boolean setAntiAddictGameEnd() {
        // Also writes to Android Log directly, unlike the other wrappers; a false result means
        // either the module reported false or it threw.
        Log.d("YSDK", "setAntiAddictGameEnd");
        Logger.info("YSDK", "setAntiAddictGameEnd");
        try {
            return AntiAddictionApi.getInstance().setGameEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setAntiAddictGameStart() {
        Logger.info("YSDK", "setAntiAddictGameStart");
        try {
            // Same fallback as setAntiAddictGameEnd: a thrown exception is returned as false.
            return AntiAddictionApi.getInstance().setGameStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        Logger.info("YSDK", "setAntiAddictListener");
        try {
            AntiAddictionApi.getInstance().setAntiAddictListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Logger.info("YSDK", "setAntiAddictLogEnable");
        try {
            AntiAddictionApi.getInstance().setLogEnable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBuglyListener(BuglyListener lis) {
        Logger.info("YSDK", "setBuglyListener");
        BuglyApi.getInstance().setBuglyListener(lis);
    }

    public static void setMainActivity(String name) {
        Logger.info("YSDK", "setMainActivity");
        MainActivityHolder.setMainActivity(name);
    }

    public static void setNotchSupport(boolean supportNotch) {
        Logger.info("YSDK", "setNotchSupport " + supportNotch);
        try {
            IconManager.getInstance().setNotchSupport(supportNotch);
        } catch (Exception e) {
            // Errors are routed to Logger.error rather than printed as a stack trace like the
            // anti-addiction wrappers.
            Logger.error("YSDK", e);
        }
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        Logger.info("YSDK", "setRegisterWindowCloseListener");
        try {
            AntiAddictionApi.getInstance().setRegisterWindowCloseListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setScreenCapturer(IScreenImageCapturer screenCapturer) {
        Logger.info("YSDK", "setScreenCapturer");
        try {
            ShareApi.getInstance().setScreenCapturer(screenCapturer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSensitivePermissionSwitchStatus(boolean allow) {
        Logger.info("YSDK", "setSensitivePermissionSwitchStatus " + allow);
        // One flag drives identifier permission, MAC and IMEI collection together; TBS init and
        // the Hades start happen only when allow is true, and passing false later does not stop
        // work already started here.
        DeviceIdentity.setSensitivePermissionAllowed(allow);
        UserAction.setCollectMAC(allow);
        UserAction.setCollectImei(allow);
        startTbsInit(allow);
        // Unlike TBS init, which tbsReady guards, Hades starts on every call with allow true.
        if (allow) {
            HadesApi.startSCFPSDK();
        }
    }

    public static void setUserListener(UserListener ln) {
        Logger.info("YSDK", "setUserListener");
        UserApi.getInstance().setUserListener(ln);
    }

    public static void showDebugIcon(Activity act) {
        Logger.info("YSDK", "showDebugIcon");
        DebugManager.getInstance().showIcon(act);
    }

    public static boolean switchUser(boolean isSwitchAccount) {
        Logger.info("YSDK", "switchUser");
        return UserApi.getInstance().switchUser(isSwitchAccount);
    }
}
