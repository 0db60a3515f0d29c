/*
 * Free-login implementation of UserModuleDelegate. login posts a message to a handler built on
 * looper 0, and loginWithMemory posts one to a handler on looper 1; both handlers run loginAsync,
 * which sends a FreeLoginRequest built from the login info stored in FreeLoginManager. The
 * response callback turns the reply into a FreeLoginRet and stores a converted copy as
 * mLoginRecord. It then notifies the listener from setLoginListener and reports a stat event. Most
 * other entry points only log that they are unsupported, returning null where a value is due;
 * logout clears the record.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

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
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserModuleDelegate;
import com.tencent.ysdk.module.user.impl.freelogin.request.FreeLoginRequest;
import com.tencent.ysdk.module.user.impl.freelogin.request.FreeLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class FreeLoginUserModule extends BaseModule implements UserModuleDelegate {

    public static final String LOG_TAG = "YSDK_FREE_LOGIN";
    /**
     * Message code matched by LoginHandler; the background handler matches the literal 2 instead.
     */
    private final static int MSG_LOGIN = 1;
    private Handler loginHandler;
    private Handler backgroundLoginHandler;
    /**
     * Latest login result, replaced on every response including failures; null after logout until
     * the next login or getLoginRecord.
     */
    private UserLoginRet mLoginRecord;
    /**
     * Null until setLoginListener is called; results are then still stored but not delivered.
     */
    private UserListener mUserListener;

    public FreeLoginUserModule() {
        super.init();
        Logger.debug(LOG_TAG, "FreeLoginUserModule init start");
        // Work posted by login runs on the looper obtained with 0, and work from loginWithMemory
        // on the one obtained with 1.
        Looper mainLooper = AppContext.getInstance().getLooper(0);
        loginHandler = new LoginHandler(mainLooper);
        Looper backgroundLooper = AppContext.getInstance().getLooper(1);
        backgroundLoginHandler = new BackgroundLoginHandler(backgroundLooper);
        Logger.debug(LOG_TAG, "FreeLoginUserModule init end");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger.info("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public void login() {
        Logger.debug("YSDK_LOGIN", "Free login OK-login");
        Message message = new Message();
        message.what = MSG_LOGIN;
        // Posting returns to the caller at once; the request is built only when the handler's
        // thread handles the message.
        loginHandler.sendMessage(message);
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        Logger.info("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (userRelationListener != null) {
            // The listener receives null, so callers must handle a missing relation result.
            userRelationListener.OnRelationNotify(null);
        }
    }

    private class LoginHandler extends Handler {

        public LoginHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message message) {
            // Other message codes are ignored.
            if (message.what ==  MSG_LOGIN) {
                Logger.debug("YSDK_LOGIN", "loginAsync");
                loginAsync();
            }
        }
    }

    @Override
    public void loginWithLocalRecord(boolean checkrealtime) {
        Logger.info("YSDK_DOCTOR", "Free login don't support loginWithLocalRecord!");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("YSDK_LOGIN", "requestCode=" +requestCode+ ", resultCode=" +resultCode+ ", data=" +data);
        return false;
    }

    @Override
    public void loginWithMemory() {
        Logger.debug("YSDK_LOGIN", "start Free login, loginWithMemory");
        Message message = new Message();
        // Code 2 is the one BackgroundLoginHandler checks; LoginHandler would ignore it.
        message.what = 2;
        backgroundLoginHandler.sendMessage(message);
    }

    private class BackgroundLoginHandler extends Handler {

        public BackgroundLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (2 == message.what) {
                Logger.debug("YSDK_LOGIN", "loginAsync in bg");
                loginAsync();
            }
        }
    }

    @Override
    public void logout() {
        Logger.debug("YSDK", "Free logout!");
        // After logout, getLoginRecord creates a fresh blank record instead of returning null.
        mLoginRecord = null;
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger.info("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.debug("YSDK", "Free login getLoginRecord");
        // Before any login this yields a blank record tagged with the free-login platform and
        // caches it, so later calls return the same object until a response replaces it.
        if (mLoginRecord == null) {
            mLoginRecord = new UserLoginRet();
            mLoginRecord.platform = ePlatform.PLATFORM_ID_FREE_LOGIN;
        }
        return this.mLoginRecord;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        Logger.info("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public Object getPlatformObject() {
        Logger.info("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    private void loginAsync() {
        Logger.debug("YSDK_LOGIN", "free login OK-loginAsync");
        // Request time in whole seconds, captured before sending and carried into the stat report.
        long requestTime = System.currentTimeMillis() / 1000L;
        LoginResponseCallback loginResponseCallback = new LoginResponseCallback(requestTime);
        FreeLoginRequest freeLoginRequest = new FreeLoginRequest(FreeLoginManager.
                getInstance().getLoginInfo(), loginResponseCallback);
        RequestManager.getInstance().sendRequest(freeLoginRequest);
    }

    private class LoginResponseCallback implements ResponseCallback<FreeLoginResponse> {

        private long requestTime;

        public LoginResponseCallback(long requestTime) {
            this.requestTime = requestTime;
        }

        @Override
        public void onResponse(FreeLoginResponse response) {
            Logger.debug("YSDK_LOGIN", "FreeLoginUserModule#response>>>" + response.toString());
            FreeLoginRet ret;
            // A non-zero server ret becomes a failure with ret 1, flag 100105 and the server
            // message; the open id and token stay empty.
            if (response.ret == 0) {
                ret = new FreeLoginRet();
                ret.fillFromResponse(response);
            } else {
                ret = new FreeLoginRet();
                ret.ret = 1;
                ret.flag = 100105;
                ret.msg = response.msg;
            }
            notifyGameLogin(ret);
            // The listener is notified before the stat event is sent, and the report uses the
            // FreeLoginRet, not the converted record.
            reportFreeLoginEvent(ret, requestTime);
        }
    }

    private void notifyGameLogin(FreeLoginRet freeLoginRet) {
        // A null result is replaced by a failure carrying the auth-failed flag, so the listener
        // always gets a record.
        if (null == freeLoginRet) {
            freeLoginRet = new FreeLoginRet();
            freeLoginRet.ret = 1;
            freeLoginRet.flag = eFlag.Login_Free_Login_Auth_Failed;
            freeLoginRet.msg = "notify game login ret is null";
        }
        freeLoginRet.setLoginType(0);
        mLoginRecord = convertToUserLoginRet(freeLoginRet);
        if (mUserListener != null) {
            mUserListener.OnLoginNotify(this.mLoginRecord);
        }
    }

    private UserLoginRet convertToUserLoginRet(final FreeLoginRet freeLoginRet) {
        Logger.debug("YSDK_LOGIN", "FreeLoginRet2UserLoginRet>>>" +freeLoginRet.toString());
        UserLoginRet userLoginRet = new UserLoginRet(freeLoginRet);
        userLoginRet.platform = ePlatform.PLATFORM_ID_FREE_LOGIN;
        if (null != freeLoginRet) {
            UserToken userToken = new UserToken();
            // Adds one token of type 6 holding accessToken, which is empty for failed logins.
            userToken.type = 6;
            userToken.value = freeLoginRet.accessToken;
            userLoginRet.token.add(userToken);
        }
        return userLoginRet;
    }

    public static void reportFreeLoginEvent(final FreeLoginRet freeLoginRet, final long requestTime) {
        Logger.debug("reportFreeLoginEvent");
        Map<String, String> paraMap = new HashMap<>();
        // An exception while filling the map is logged, and the event is still reported with the
        // entries added before it.
        try {
            paraMap.put("isFirst", String.valueOf(freeLoginRet.getUserType()));
            paraMap.put("channel", AppContext.getInstance().getChannel());
            paraMap.put("regChannel", freeLoginRet.getRegChannel());
            paraMap.put("offerid", AppContext.getInstance().getOfferId());
        } catch (Exception ex) {
            Logger.error("sandbox", ex);
        }
        // The event carries the result's flag, message and open id, together with the request time
        // from loginAsync.
        StatReporter.reportEvent("YSDK_User_Login_LocalLogin_FREELOGIN", freeLoginRet.flag, freeLoginRet.msg, 7,
                freeLoginRet.open_id, paraMap, requestTime, true);
    }

    @Override
    public void setLoginListener(final UserListener userListener) {
        this.mUserListener = userListener;
    }


}
