/*
 * Singleton behind the in-app debug tools; it owns one floating icon and one config panel, both
 * built from the application context on the first getInstance. showIcon records the activity's
 * window manager and shows the icon after a delay through ShowIconTask. Both views then fetch that
 * manager through getWindowManager, which falls back to the application's own manager when no
 * activity has supplied one. The class also stores or clears a server domain override under a
 * preferences key, copies text to the clipboard, and builds a text summary of app and login
 * details for the panel.
 */
package com.tencent.ysdk.module.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.libware.util.SpUtils;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.debug.ui.ConfigView;
import com.tencent.ysdk.module.debug.ui.FloatIcon;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class DebugManager {

    /**
     * Preference key for the domain override; the panel's toasts tell the user that a change
     * applies only after the app restarts.
     */
    private final static String HTTP_DOMAIN_KEY = "key_debug_http_domain";

    private static DebugManager sInstance;
    FloatIcon iconView;
    private ConfigView configView;
    /**
     * Static and shared by both views; showIcon sets it from an activity, otherwise
     * getWindowManager fills it lazily from the application context.
     */
    private static WindowManager windowManager;

    public static DebugManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (DebugManager.class) {
                if (sInstance == null) {
                    sInstance = new DebugManager(AppContext.getInstance().getContext());
                }
            }
        }
        return sInstance;
    }

    private DebugManager(Context context) {
        iconView = new FloatIcon(context);
        configView = new ConfigView(context);
    }

    public void showIcon(Activity activity) {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The icon appears 3000 ms later on the task executor rather than at once.
        TaskExecutor.getInstance().postDelayed(new ShowIconTask(this), 3000);
    }

    public void copyToClipboard(String str) {
        ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", str);
        clipboard.setPrimaryClip(clip);
    }

    public void setFormalDomain() {
        SpUtils.put(HTTP_DOMAIN_KEY, "https://ysdk.qq.com");
    }

    public void setTestDomain() {
        SpUtils.put(HTTP_DOMAIN_KEY, "https://ysdktest.qq.com");
    }

    public void clearDomainOverride() {
        SpUtils.remove(HTTP_DOMAIN_KEY);
    }

    public void showConfigView() {
        configView.show();
    }

    public void hideIcon() {
        iconView.hide();
    }

    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) AppContext.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public String getDomain() {
        return AppContext.getInstance().getServerDomain();
    }

    public String getDebugInfo() {
        // The fields of loginInfo are read directly below, so this relies on getLoginRecord
        // returning a non-null record.
        UserLoginRet loginInfo = getLoginRecord();
        StringBuilder builder = new StringBuilder();
        // Entries are separated by "\n", which the copy button turns into commas. The last entry
        // is the anti-addiction game duration in seconds, labelled as refreshed every five
        // minutes.
        builder.append("pkgName: ").append(AppContext.getInstance().getPackageName()).append("\n")
                .append("appid: ").append(AppContext.getInstance().getAppId()).append("\n")
                .append("wx_appkey: ").append(AppContext.getInstance().getWxAppKey()).append("\n")
                .append("qimei: ").append(YSDKApi.getQImei()).append("\n")
                .append("openid: ").append(loginInfo.open_id).append("\n")
                .append("pf: ").append(loginInfo.pf).append("\n")
                .append("pfkey: ").append(loginInfo.pf_key).append("\n")
                .append("防沉迷时长(秒，每5分钟刷新一次)：").append(AntiAddictionApi.getInstance().getGameDuration());
        return builder.toString();
    }

    UserLoginRet getLoginRecord() {
        return UserApi.getInstance().getLoginRecord();
    }
}
