package com.tencent.ysdk.module.msgbox.impl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.msgbox.impl.request.PushRequest;
import com.tencent.ysdk.module.msgbox.impl.request.PushResult;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 消息盒子：登录后、支付后与支付失败后向服务器取推送消息，强制弹窗或小贴士展示
 */
public class MsgBoxModule extends BaseModule implements UserLoginListener, ResponseCallback<PushResult> {
    private static final String TAG = "YSDK_MsgBox";
    /**
     * Ids of the messages shown, each followed by ",": the server pushes them no more.
     */
    private static final String SHOWN_KEY = "YSDK_MSGBOX_SHOWN";
    private static final int SHOW_TYPE_POP = 1;

    public MsgBoxModule() {
        name = "msgBox";
    }

    @Override
    public void init() {
        UserApi.setUserInnerLoginListener(this);
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Only a login with both ret and flag 0 asks for pushes; any other result sends no
        // request.
        if (ret != null && ret.ret == 0 && ret.flag == 0) {
            // The login scene carries an empty pay error code.
            requestPush(PushRequest.PushScene.login, "");
        }
    }

    /**
     * The pay module calls this after a pay: afterpay, or afterpayFailed with the pay's error code.
     */
    public void requestPush(PushRequest.PushScene scene, String payErrCode) {
        UserLoginRet user = UserApi.getInstance().getLoginRecord();
        PushRequest request = new PushRequest(scene, UserApi.getInstance().getLoginPlatform(), user.open_id,
                user.getAccessToken(), shownMessages(), this);
        request.payErrCode = payErrCode;
        RequestManager.getInstance().sendRequest(request);
    }

    /**
     * "" when nothing has been shown yet, else the stored list, e.g. "a1,b2,".
     */
    private static String shownMessages() {
        Object shown = LocalCache.get(SHOWN_KEY);
        return shown == null ? "" : shown.toString();
    }

    @Override
    public void onResponse(PushResult result) {
        // A nonzero ret shows nothing and leaves the shown list as it was.
        if (result.ret != 0) {
            Logger.warn(TAG, "push failed: " + result.msg);
            return;
        }
        // Each value is cast to PushMessage; any other type throws out of onResponse and skips the
        // rest.
        for (Object message : result.messages.values()) {
            show((PushMessage) message);
        }
    }

    private void show(PushMessage message) {
        Activity activity = AppContext.getInstance().getActivity();
        try {
            View view;
            // Only show type 1 is a pop window; every other value, 0 included, gets the tips view.
            if (message.getShowType() == SHOW_TYPE_POP) {
                PopWindowView pop = new PopWindowView(activity);
                pop.bindData(message);
                view = pop;
            } else {
                TipsView tips = new TipsView(activity);
                tips.bindData(message);
                view = tips;
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            params.format = PixelFormat.TRANSLUCENT;
            activity.getWindowManager().addView(view, params);
            // Recorded only after addView returns, so a message whose view failed to attach is not
            // marked shown. "a1," plus id "b2" stores "a1,b2,".
            LocalCache.put(SHOWN_KEY, shownMessages() + message.getMessageId() + ",");
        } catch (Exception e) {
            StatReporter.reportException(TAG, e);
            Logger.error(TAG, e);
        }
    }
}
