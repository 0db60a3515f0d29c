package com.tencent.ysdk.module.AntiAddiction.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.framework.web.browser.WebBrowser;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.libware.util.DataUtils;
import com.tencent.ysdk.libware.util.DisplayUtils;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.AntiAddiction.impl.data.InstructionModel;
import com.tencent.ysdk.module.AntiAddiction.impl.data.LoginResultHolder;
import com.tencent.ysdk.module.AntiAddiction.impl.data.VisitorLoginModel;
import com.tencent.ysdk.module.AntiAddiction.impl.net.params.ReportExecuteParams;
import com.tencent.ysdk.module.AntiAddiction.impl.request.JudgeLoginRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.request.QueryCertificationRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.request.ReportExecuteRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.response.JudgeTimingResponse;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.h5game.H5GameWebCore;
import com.tencent.ysdk.module.h5game.H5GameWebViewClient;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 防沉迷模块 "antiAddiction": judges the play time every 5 s while the game runs and the logins of
 * guests, reports executed instructions, queries the player's certification and shows the
 * real-name and visitor windows.
 */
public class AntiAddictModule extends BaseModule {
    public AntiAddictListener antiAddictListener;
    public AntiRegisterWindowCloseListener windowCloseListener;
    public boolean visitorState = false;
    public boolean logEnable = false;
    /**
     * The play time the server counted, as its last timing answer gave it.
     */
    public int gameDuration = 0;
    /**
     * Bound to the main looper, so results posted from network callbacks are handled on the UI
     * thread. The codes are 1 real-name login, 2 login instruction, 3 timing instruction, 4
     * visitor login and 5 window closed.
     */
    private final AntiAddictHandler handler = new AntiAddictHandler(this, Looper.getMainLooper());
    /**
     * Non-null only between setGameStart and setGameEnd, so at most one timing task runs.
     */
    private GameDurationTask durationTask;
    /**
     * At most one web window: a new one dismisses the one before.
     */
    private Dialog webWindow;

    public AntiAddictModule() {
        name = "antiAddiction";
    }

    /**
     * Delivers each instruction of a timing answer to the game's listener.
     */
    public class JudgeTimingCallback implements ResponseCallback<JudgeTimingResponse> {
        @Override
        public void onResponse(JudgeTimingResponse response) {
            // A failed answer leaves gameDuration as it was and delivers nothing.
            if (response.ret != 0) {
                AntiAddictionApi.getInstance().printLogInDebug("judgeTiming failed: " + response.msg);
                return;
            }
            gameDuration = response.getDuration();
            if (response.getInstructions() != null) {
                for (InstructionModel model : response.getInstructions()) {
                    // Each instruction goes as its own message, in answer order, with the answer's
                    // trace id.
                    handler.obtainMessage(3, new AntiAddictRet(model, response.getTraceId())).sendToTarget();
                }
            }
        }
    }

    /**
     * False while no user is logged in.
     */
    public boolean setGameStart() {
        if (UserApi.getInstance().getLoginPlatform() == ePlatform.None) {
            return false;
        }
        // A second start while the task runs does nothing. visitorState is copied in here, so a
        // later change reaches the task only after an end and a new start.
        if (durationTask == null) {
            durationTask = new GameDurationTask(new JudgeTimingCallback(), visitorState);
            durationTask.start();
        }
        return true;
    }

    public boolean setGameEnd() {
        // Ending without a start returns false.
        if (durationTask == null) {
            return false;
        }
        durationTask.stop();
        durationTask = null;
        return true;
    }

    public void reportExecute(AntiAddictRet ret, long time) {
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        ReportExecuteParams params = new ReportExecuteParams();
        params.ruleName = ret.getTraceRuleName();
        params.instrTraceId = ret.getTraceId();
        params.execTime = time;
        params.platform = ePlatform.getEnum(login.platform);
        params.openId = login.open_id;
        RequestManager.getInstance().sendRequest(new ReportExecuteRequest(params));
    }

    public void queryCertification(QueryCertificationCallback callback) {
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        RequestManager.getInstance().sendRequest(new QueryCertificationRequest(login.getLoginType(), login.platform,
                login.open_id, login.getAccessToken(), new QueryCertificationResultCallback(this, callback)));
    }

    /**
     * Takes a login with anti-addiction keys over and asks the server to judge it; fromWindow is
     * true for a login the registration window asked for, which closes that window.
     */
    public boolean checkLoginRules(String userKey, String userSecret, final LoginAntiAddictCallBack callback,
                                   final boolean fromWindow) {
        // An empty key sends nothing, returns false and never calls the callback.
        if (TextUtils.isEmpty(userKey)) {
            return false;
        }
        RequestManager.getInstance().sendRequest(new JudgeLoginRequest(userKey, userSecret,
                new ResponseCallback<VisitorLoginModel>() {
                    @Override
                    public void onResponse(VisitorLoginModel visitor) {
                        onLoginJudged(visitor, callback, fromWindow);
                    }
                }));
        return true;
    }

    /**
     * A real-name instruction fails the login and opens the registration window; a visitor login
     * goes on in visitor state and shows the visitor window; otherwise the login goes on after the
     * login instructions reach the game.
     */
    private void onLoginJudged(VisitorLoginModel visitor, LoginAntiAddictCallBack callback, boolean fromWindow) {
        // The window is closed first, whatever the judgement turns out to be.
        if (fromWindow) {
            closeRegisterWindow();
        }
        // Reset on every judgement; only a visitor answer sets it again.
        visitorState = false;
        List<InstructionModel> instructions = new ArrayList<>();
        String traceId = null;
        // With no rule set, or ret -1, there are no instructions and the trace id stays null.
        if (visitor.judgeLogin != null && visitor.judgeLogin.ret != -1) {
            instructions = visitor.judgeLogin.instructions;
            traceId = visitor.judgeLogin.ruleInfo;
        }
        // A real-name instruction anywhere in the list wins over the visitor switch and the other
        // instructions. Only that instruction is posted.
        for (InstructionModel model : instructions) {
            if (AntiAddictRet.RULE_REGISTER_REAL_NAME.equals(model.getRuleName())) {
                callback.onRegisterRealName();
                handler.obtainMessage(1, new LoginResultHolder(new AntiAddictRet(model, traceId), visitor, callback)).sendToTarget();
                return;
            }
        }
        // Checked only when no real-name instruction came. The other instructions are then not
        // delivered.
        if (visitor.visitorSwitch == 1) {
            visitorState = true;
            callback.onVisitorLogin();
            handler.obtainMessage(4, new LoginResultHolder(null, visitor, callback)).sendToTarget();
            return;
        }
        AntiAddictRet first = null;
        for (InstructionModel model : instructions) {
            AntiAddictRet ret = new AntiAddictRet(model, traceId);
            // The callback gets only the first instruction, and null when there are none. Every
            // instruction still reaches the handler as code 2.
            first = first == null ? ret : first;
            handler.obtainMessage(2, ret).sendToTarget();
        }
        callback.onExecuteInstruction(first);
    }

    public void closeRegisterWindow() {
        if (webWindow != null) {
            webWindow.dismiss();
            webWindow = null;
        }
        // Posted even when no window was open.
        handler.sendEmptyMessage(5);
    }

    /**
     * Shows the page in a window over the game, sized in percent of the screen by the params; a
     * page's jsb:// calls go to the bridge, whose jsb://login asks the callback for a login.
     */
    public void displayWebView(String url, HashMap<String, String> params, final WebBrowser.WebBrowserCallback callback) {
        Activity activity = AppContext.getInstance().getActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Times only building the view and starting the load; the cost is handed to TaskExecutor.
        long start = System.currentTimeMillis();
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new H5GameWebViewClient(new H5GameWebCore(callback)));
        webView.loadUrl(url);
        TaskExecutor.getInstance().execute(new WebViewBuildCostReporter(this, url, System.currentTimeMillis() - start, params));

        // An open window is dismissed before the new one replaces it.
        if (webWindow != null) {
            webWindow.dismiss();
        }
        webWindow = new Dialog(activity);
        webWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webWindow.setContentView(webView);
        // Only the exact string "false" stops a touch outside from closing the window; a missing
        // key lets it close.
        webWindow.setCanceledOnTouchOutside(!"false".equals(params.get("webview_outer_close")));
        webWindow.show();
        // The width and height keys are picked by the current orientation.
        String side = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
        int width = DataUtils.parseIntOrDefault(params.get("webview_" + side + "_width"), 90);
        int height = DataUtils.parseIntOrDefault(params.get("webview_" + side + "_height"), 90);
        // Percent of the screen, 90 when the value can't be parsed. Multiplying before dividing
        // keeps integer precision: 1920 * 90 / 100 = 1728 px.
        webWindow.getWindow().setLayout(DisplayUtils.getScreenWidth(activity) * width / 100,
                DisplayUtils.getScreenHeight(activity) * height / 100);
    }
}
