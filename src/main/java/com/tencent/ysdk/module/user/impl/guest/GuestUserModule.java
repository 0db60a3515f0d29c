/*
 * Guest login module. login() posts message 1 to a handler built in init, and the handler sends a
 * login request carrying the open_id and registration channel of the cached or stored previous
 * record. GuestLoginCallback handles the reply: it may hand off to an anti-addiction check, and
 * otherwise it saves the result, notifies the listener and reports stats. cachedLoginRet is the
 * shared in-memory copy of the stored record; it is loaded lazily from GuestLoginDao and cleared
 * on logout. init must run before login because it creates the handler.
 */
package com.tencent.ysdk.module.user.impl.guest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.action.StatAction;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserModuleDelegate;
import com.tencent.ysdk.module.user.impl.guest.db.GuestLoginDao;
import com.tencent.ysdk.module.user.impl.guest.request.GuestLoginRequest;
import com.tencent.ysdk.module.user.impl.guest.request.LoginResponse;

import java.util.HashMap;
import java.util.Map;

public class GuestUserModule extends BaseModule implements UserModuleDelegate {

    /**
     * One instance per request; loginTime, in seconds, goes to the stat report, and
     * antiAddictEnabled is false for a plain login and true for a re-login requested through
     * anti-addiction.
     */
    class GuestLoginCallback implements ResponseCallback {

        long loginTime = 0;
        private boolean antiAddictEnabled = false;

        public GuestLoginCallback(long time, boolean antiEnabled) {

            loginTime = time;
            antiAddictEnabled = antiEnabled;
        }

        GuestUserModule getModule() {

            return GuestUserModule.this;
        }

        @Override
        public void onResponse(Object bean) {

            LoginResponse res = (LoginResponse) bean;
            if (res.ret == 0) {
                final GuestUserLoginRet ret = new GuestUserLoginRet();
                ret.fillFrom(res);
                // When the check returns true it has taken over, and GuestAntiAddictCallback
                // finishes the flow; otherwise the result is saved and announced here.
                if (AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(res.userKey, res.userSecret,
                        new GuestAntiAddictCallback(this, ret), antiAddictEnabled)) {
                    return;
                }
                saveLoginRet(ret);
                notifyGameLogin(ret);
                reportLoginStat(ret, loginTime);
            } else {
                final GuestUserLoginRet ret = new GuestUserLoginRet();
                ret.ret = 1;
                // A failed login is never saved, so the previously cached record stays for the
                // next attempt.
                ret.flag = 100105;

                ret.errorCode = res.errorCode;

                ret.msg = res.msg;
                notifyGameLogin(ret);
                reportLoginStat(ret, loginTime);

                // Only in the anti-addiction re-login flow is the anti-addiction module told that
                // its register window is closed.
                if (antiAddictEnabled) {
                    AntiAddictionApi.getInstance().onRegisterWindowClose();
                }
            }
        }

    }

    public static final String LOG_TAG = "YSDK_USER_GUEST";

    private GuestUserLoginRet cachedLoginRet = null;

    private UserListener userListener;

    /**
     * Created in init on AppContext's looper 0; login() and GuestAntiAddictCallback post to it.
     */
    Handler handler;

    private class LoginHandler extends Handler {

        public LoginHandler(Looper loop) {

            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {

            // 1 comes from login() and 2 from GuestAntiAddictCallback.onRequestLogin; any other
            // code is ignored.
            switch (msg.what) {
                case 1:
                    Logger.log(LOG_TAG, "loginAsync");
                    loginAsync();
                    break;
                case 2:
                    if (msg.obj instanceof GuestUserLoginRet) {
                        requestServerLogin((GuestUserLoginRet) msg.obj, msg.arg1);
                    }
                    break;
            }
        }
    }

    void notifyGameLogin(GuestUserLoginRet ret) {

        // A null result becomes a failure record so the listener still gets a notification.
        if (ret == null) {
            ret = new GuestUserLoginRet();
            ret.ret = 1;
            ret.flag = eFlag.GUEST_LoginFail;
            ret.msg = "notify game login ret is null";
        }
        // Every notification carries login type 0.
        ret.setLoginType(0);
        if (userListener != null && ret != null) {
            userListener.OnLoginNotify(toUserLoginRet(ret));
        }
    }

    private void requestServerLogin(GuestUserLoginRet res, int requestType) {

        // res only gates the call; the request uses the open_id and registration channel of the
        // cached or stored record, not res.
        if (res != null) {
            // Anti-addiction is enabled for this request, so its reply goes through the check
            // again.
            GuestLoginCallback callback = new GuestLoginCallback(System.currentTimeMillis() / 1000, true);
            GuestUserLoginRet ret = getGuestLoginRet();
            GuestLoginRequest request = new GuestLoginRequest(ret.open_id, ret.getRegChannel(), callback);
            request.requestType = requestType;
            RequestManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Builds the stat parameters and sends one event; flag 0 selects the success event and any
     * other flag the failure event.
     */
    void reportLoginStat(GuestUserLoginRet ret, final long time) {

        Logger.log("reportGuestLogin");
        final Map<String, Object> reportParam = new HashMap<String, Object>();
        try {
            reportParam.put("isFirst", String.valueOf(ret.getUserType()));
            reportParam.put("channel", AppContext.getInstance().getChannel());
            reportParam.put("regChannel", ret.getRegChannel());
            reportParam.put("offerid", AppContext.getInstance().getOfferId());
            reportParam.put("loginPlatform", "guest");
            reportParam.put("loginType", String.valueOf(6));// 固定值
            reportParam.put("loginErrorCode", String.valueOf(ret.flag));
            reportParam.put("loginResponseErrorCode", String.valueOf(ret.errorCode));
            reportParam.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
            Logger.log("loginIsVisitor" + (AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret.flag == 0) {
            StatReporter.report("YSDK_User_Login_Success", ret.flag, ret.msg, ePlatform.PLATFORM_ID_GUEST, ret.open_id,
                    reportParam, time, true, StatAction.Click, "");
        } else {
            StatReporter.report("YSDK_User_Login_Fail", ret.flag, ret.msg, ePlatform.PLATFORM_ID_GUEST, ret.open_id, reportParam,
                    time, true, StatAction.Click, "");
        }
    }

    /**
     * 缓存登录结果并写入数据库
     */
    final boolean saveLoginRet(GuestUserLoginRet ret) {

        Logger.log(LOG_TAG, "save saveGuestLoginRetToDB To DB");
        // The cache is set even if the database write fails; the return value reports only the
        // write.
        cachedLoginRet = ret;
        return GuestLoginDao.save(ret);
    }

    /**
     * Platform is forced to 7 after copying. A type 5 token is added only when guestRet is not null.
     */
    private UserLoginRet toUserLoginRet(GuestUserLoginRet guestRet) {

        Logger.log(LOG_TAG, "GuestUserLoginRet2UserLoginRet");

        // The copy is then given the guest platform and a type 5 token holding the guest token.
        UserLoginRet ret = new UserLoginRet(guestRet);

        ret.platform = ePlatform.PLATFORM_ID_GUEST;

        if (guestRet != null) {
            UserToken token = new UserToken();
            token.type = 5;
            token.value = guestRet.token;
            ret.token.add(token);
        }
        return ret;
    }

    /**
     * Plain login without anti-addiction; with no stored record, a fresh GuestUserLoginRet
     * supplies its default open_id and registration channel.
     */
    private void loginAsync() {
        Logger.log("YSDK_DOCTOR", "Guest OK-loginAsync");
        GuestLoginCallback callback = new GuestLoginCallback(System.currentTimeMillis() / 1000, false);
        GuestUserLoginRet ret = getGuestLoginRet();
        if (ret == null) {
            ret = new GuestUserLoginRet();
        }
        GuestLoginRequest request = new GuestLoginRequest(ret.open_id, ret.getRegChannel(), callback);
        RequestManager.getInstance().sendRequest(request);
    }

    private GuestUserLoginRet getGuestLoginRet() {

        Logger.log(LOG_TAG, "getGuestLoginRet");
        // Loads once; a null from the database leaves the cache null, so the next call reads the
        // database again.
        if (cachedLoginRet == null) {
            cachedLoginRet = readLoginRetFromDb();
        }
        return cachedLoginRet;
    }

    private GuestUserLoginRet readLoginRetFromDb() {

        Logger.log(LOG_TAG, "read Last GuestUserLoginRet Form DB");
        return GuestLoginDao.load();
    }

    @Override
    public WakeupRet handleIntent(Intent data) {
        Logger.log("YSDK_DOCTOR", "Guest OK-handleIntent");
        return null;
    }

    @Override
    public void login() {
        Logger.log("YSDK_DOCTOR", "Guest OK-login");
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger.log("YSDK_DOCTOR", "Guest OK-queryUserInfo");
        UserRelationRet ret = new UserRelationRet();
        ret.info_type = 1;
        ret.platform = ePlatform.PLATFORM_ID_GUEST;
        ret.ret = 1;
        ret.flag = eFlag.Relation_RelationNoPerson;

        // With no listener passed in, the login listener receives the relation result instead.
        if (listener != null) {
            Logger.log("notify relation to :" + listener.toString());
            listener.OnRelationNotify(ret);
        } else {
            userListener.OnRelationNotify(ret);
        }
    }

    @Override
    public void loginWithLocalRecord(boolean isSystemDialog) {

        // 游客登入不支持此功能
        Logger.log("YSDK_DOCTOR", "Guest OK-loginWithLocalRecord");
    }

    @Override
    public void setLoginListener(UserListener listener) {

        Logger.log("YSDK_DOCTOR", "Guest OK-setUserListener");
        userListener = listener;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void loginWithMemory() {
        // 不支持此功能
        Logger.log("YSDK_DOCTOR", "Guest not support this kind of login");
    }

    @Override
    public void logout() {

        Logger.log(LOG_TAG, "Guest OK-logout");

        // The count is only logged; stored records stay, and only the cache is cleared, so the
        // next getGuestLoginRet reloads from the database.
        int numbers = GuestLoginDao.count();
        cachedLoginRet = null;
        Logger.log("logoutAsync userNum:" + numbers);

    }

    @Override
    public void loginWithLaunchRecord() {

        Logger.log("YSDK_DOCTOR", "Guest OK-loginWithLaunchRecord");
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.log("YSDK_DOCTOR", "Guest OK-getLoginRecord");
        // Returns a converted copy of the cached or stored record, with the guest token attached
        // as type 5.
        return toUserLoginRet(getGuestLoginRet());
    }

    @Override
    public UserLoginRet getLaunchRecord() {

        // 不支持此功能
        return new GuestUserLoginRet();
    }

    @Override
    public void init() {

        super.init();
        Logger.log(LOG_TAG, "GuestUserModule init start");
        // Handler messages, and with them each login request, run on the looper AppContext returns
        // for index 0.
        Looper loop = AppContext.getInstance().getLooper(0);
        handler = new LoginHandler(loop);
        Logger.log(LOG_TAG, "GuestUserModule init end");
    }

    @Override
    public Object getPlatformObject() {
        return ePlatform.PLATFORM_ID_GUEST;
    }
}
