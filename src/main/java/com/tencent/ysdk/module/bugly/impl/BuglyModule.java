/*
 * Crash-reporting module registered under the name "bugly". init configures and starts the Bugly
 * crash reporter, and crash callbacks later pull extra data and an extra message through this
 * module. A listener set with setBuglyListener takes priority; without one, the values come from
 * static native methods. A missing native library (UnsatisfiedLinkError) falls back to empty
 * values.
 */
package com.tencent.ysdk.module.bugly.impl;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.bugly.BuglyNativeListener;
import com.tencent.ysdk.module.bugly.BuglyService;
import com.tencent.ysdk.module.user.UserApi;

public class BuglyModule extends BaseModule implements BuglyService {

    public BuglyModule() {
        name = "bugly";
    }

    /**
     * Stays null until setBuglyListener is called; null selects the native fallback in getExtData
     * and getExtMessage.
     */
    private BuglyListener listener = null;

    @Override
    public void setBuglyListener(BuglyListener buglyListener) {
        Logger.info("YSDK_DOCTOR", "OK-setBuglyListener");
        listener = buglyListener;
    }

    @Override
    public void init() {
        super.init();

        // The switch defaults to on; when it is off, no reporter, login listener or version write
        // is set up.
        if (!Config.isSwitchEnabled("YSDK_BUGLY_SWITCH", true)) {
            Logger.error("YSDK_BUGLY", "bugly module is closed!");
            return;
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppContext.getInstance().getContext());
        // Reports are tagged with the SDK's own package name and version, not the host app's.
        strategy.setAppPackageName("com.tencent.ysdk");

        String version = AppContext.getInstance().getYsdkVersion();
        strategy.setAppVersion(version);

        String channel = AppContext.getInstance().getChannel();
        strategy.setAppChannel(channel);

        strategy.setAppReportDelay(5000);

        strategy.setCrashHandleCallback(new BuglyCrashCallback(this));

        String appid = AppContext.getInstance().getAppId();
        // The false argument is Bugly's debug flag; the app id, context and strategy come from
        // AppContext and the settings above.
        CrashReport.initCrashReport(AppContext.getInstance().getContext(), appid, false, strategy);

        // Registered only after the reporter has started, and only when the switch is on.
        UserApi.setUserInnerLoginListener(new BuglyUserLoginListener(this));
        TaskExecutor.getInstance().execute(new BuglyInfoWriter(this));
    }

    final byte[] getExtData() {
        Logger.info("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        byte[] extData = null;
        if (listener != null) {
            Logger.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            extData = listener.OnCrashExtDataNotify();
        } else {
            try {
                Logger.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                extData = BuglyNativeListener.OnCrashExtDataNotify();
            } catch (UnsatisfiedLinkError e) {
                // Gives an empty array rather than null when neither a listener nor the native
                // library is available.
                extData = "".getBytes();
                Logger.error("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return extData;
    }

    final String getExtMessage() {
        Logger.info("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        // Starts empty, so a missing native library yields "" rather than null; a listener's own
        // return value is passed through unchanged.
        String extMsg = "";
        if (listener != null) {
            Logger.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            extMsg = listener.OnCrashExtMessageNotify();
        } else {
            try {
                Logger.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                extMsg = BuglyNativeListener.OnCrashExtMessageNotify();
            } catch (UnsatisfiedLinkError e) {
                Logger.error("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return extMsg;
    }
}
