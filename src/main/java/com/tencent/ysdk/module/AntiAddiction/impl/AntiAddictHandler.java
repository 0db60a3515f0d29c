/*
 * Runs anti-addiction UI and callback work on the thread of a given Looper, choosing the action by
 * the message code in msg.what. Codes 1, 4 and 6 carry a LoginResultHolder and open web windows
 * through the shared AntiAddictModule's displayWebView, each with a map of window options. Codes 2
 * and 3 pass an AntiAddictRet to the module's antiAddictListener, and code 5 calls its
 * windowCloseListener. Listeners are read from the module when each message is handled, so the one
 * set at that moment is used. Any other code does nothing, and so does an obj of the wrong type
 * for codes other than 5.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.module.AntiAddiction.impl.data.AntiAddictRuleSet;
import com.tencent.ysdk.module.AntiAddiction.impl.data.InstructionModel;
import com.tencent.ysdk.module.AntiAddiction.impl.data.LoginResultHolder;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;

class AntiAddictHandler extends Handler {
    /**
     * Owner of the listeners and of the web-view and reporting calls that the cases use.
     */
    final AntiAddictModule module;

    AntiAddictHandler(AntiAddictModule module, Looper looper) {
        // Binding to the given looper makes handleMessage run on that looper's thread, not on the
        // thread that posted the message.
        super(looper);
        this.module = module;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1: {
                // real-name registration window
                if (msg.obj instanceof LoginResultHolder) {
                    LoginResultHolder loginResultHolder = (LoginResultHolder) msg.obj;
                    AntiAddictRet ret = loginResultHolder.getRet();
                    LoginAntiAddictCallBack callback = loginResultHolder.getCallback();
                    // The visitor login state becomes the request code that LoginWebViewCallback
                    // hands back when the page asks for a login.
                    int type = loginResultHolder.getVisitor().visitorLoginState;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("webview_outer_close", "false");
                    params.put("webview_portrait_height", "95");
                    params.put("webview_portrait_width", "95");
                    params.put("webview_landscape_height", "95");
                    params.put("webview_landscape_width", "80");
                    params.put("pushId", "YSDKRealNameRegister");
                    module.displayWebView(ret.url, params, new LoginWebViewCallback(this, callback, type));
                    // Reports the instruction as executed right after the window is requested,
                    // stamped with the current time in milliseconds.
                    module.reportExecute(ret, System.currentTimeMillis());
                }
                break;
            }
            case 2: {
                try {
                    if (msg.obj instanceof AntiAddictRet && module.antiAddictListener != null) {
                        module.antiAddictListener.onLoginLimitNotify((AntiAddictRet) msg.obj);
                    }
                } catch (Throwable throwable) {
                    StatReporter.reportException(null, throwable);
                }
                break;
            }
            case 3: {
                try {
                    if (msg.obj instanceof AntiAddictRet && module.antiAddictListener != null) {
                        module.antiAddictListener.onTimeLimitNotify((AntiAddictRet) msg.obj);
                    }
                } catch (Throwable throwable) {
                    StatReporter.reportException(null, throwable);
                }
                break;
            }
            case 4: {
                try {
                    if (msg.obj instanceof LoginResultHolder) {
                        LoginResultHolder holder = (LoginResultHolder) msg.obj;
                        String url = holder.getVisitor().loginUrl;
                        AntiAddictRuleSet ruleSet = holder.getVisitor().judgeLogin;
                        // notify every instruction of the rule set; otherwise show the visitor window
                        if (ruleSet != null && ruleSet.ret != -1) {
                            if (ruleSet.instructions != null && ruleSet.instructions.size() > 0) {
                                for (InstructionModel instructionModel : ruleSet.instructions) {
                                    AntiAddictRet ret = new AntiAddictRet(instructionModel, ruleSet.ruleInfo);
                                    module.antiAddictListener.onLoginLimitNotify(ret);
                                }
                                // Returning here skips the visitor window, so one message never
                                // produces both the limit notices and that window.
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(url)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("webview_outer_close", "false");
                            params.put("pushId", "YSDKVisitorWindow");
                            params.put("webview_showed_delay", "true");
                            // Passes no callback, unlike the real-name window of code 1.
                            module.displayWebView(url, params, null);
                        }
                    }
                } catch (Throwable throwable) {
                    StatReporter.reportException(null, throwable);
                }
                break;
            }
            case 5: {
                try {
                    if (module.windowCloseListener != null) {
                        module.windowCloseListener.onWindowClose();
                    }
                } catch (Throwable throwable) {
                    StatReporter.reportException(null, throwable);
                }
                break;
            }
            case 6: {
                // visitor guide window
                if (msg.obj instanceof LoginResultHolder) {
                    LoginResultHolder holder = (LoginResultHolder) msg.obj;
                    String url = holder.getVisitor().loginConfirmUrl;
                    if (!TextUtils.isEmpty(url)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("webview_outer_close", "false");
                        params.put("pushId", "YSDKVisitorGuideWindow");
                        module.displayWebView(url, params, null);
                    }
                }
                break;
            }
        }
    }
}
