package com.tencent.ysdk.module.AntiAddiction;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.ModuleManager;

/**
 * Anti-addiction: play-time judging, login rules, visitor mode and certification, over the module
 * "antiAddiction".
 */
public class AntiAddictionApi {
    /**
     * Created when the class loads; every getter shares it.
     */
    private static final AntiAddictionApi instance = new AntiAddictionApi();

    public static AntiAddictionApi getInstance() {
        return instance;
    }

    private AntiAddictModule module() {
        // Looked up on every call; the cast throws if a module of another type is registered under
        // this name.
        return (AntiAddictModule) ModuleManager.getInstance().getModule("antiAddiction");
    }

    public boolean isVisitorState() {
        return module().visitorState;
    }

    public void setVisitorState(boolean visitorState) {
        // Only sets the module's field; nothing else is called.
        module().visitorState = visitorState;
    }

    public void queryCertification(QueryCertificationCallback callback) {
        module().queryCertification(callback);
    }

    public void reportExecuteInstruction(AntiAddictRet ret, long time) {
        module().reportExecute(ret, time);
    }

    /**
     * Starts judging the play time of the logged-in user; false while no user is logged in.
     */
    public boolean setGameStart() {
        return module().setGameStart();
    }

    public boolean setGameEnd() {
        return module().setGameEnd();
    }

    public void setAntiAddictListener(AntiAddictListener listener) {
        // Replaces any earlier listener.
        module().antiAddictListener = listener;
    }

    public void setLogEnable(boolean enable) {
        module().logEnable = enable;
    }

    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        module().windowCloseListener = listener;
    }

    /**
     * True when anti-addiction takes the login over and answers through the callback.
     */
    public boolean checkAntiAddictionLoginRules(String userKey, String userSecret, LoginAntiAddictCallBack callback,
                                                boolean enabled) {
        return module().checkLoginRules(userKey, userSecret, callback, enabled);
    }

    public void onRegisterWindowClose() {
        module().closeRegisterWindow();
    }

    public void printLogInDebug(String msg) {
        // Logged only while setLogEnable(true) is in effect.
        if (module().logEnable) {
            Logger.debug("YSDK_ANTI_ADDICTION", msg);
        }
    }

    /**
     * The play time in seconds the server counted so far.
     */
    public int getGameDuration() {
        return module().gameDuration;
    }
}
