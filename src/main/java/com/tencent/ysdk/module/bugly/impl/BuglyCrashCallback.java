/*
 * Crash callback handed to the Bugly crash reporter by BuglyModule.init. On a crash it logs the
 * crash kind and details, then supplies extra key-value pairs and a byte payload, both taken from
 * the owning BuglyModule. Both hooks are synchronized on this callback, so they never run at the
 * same time on one instance.
 */
package com.tencent.ysdk.module.bugly.impl;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;

import java.util.HashMap;
import java.util.Map;

class BuglyCrashCallback extends CrashReport.CrashHandleCallback {

    final BuglyModule module;

    BuglyCrashCallback(BuglyModule module) {
        this.module = module;
    }

    @Override
    public synchronized Map onCrashHandleStart(int crashType, String errorType, String errorMsg, String errorStack) {
        String typeName;
        // Maps the reporter's numeric crash kind to a label used only in the log line; for example
        // 2 gives JAVA_NATIVE, and any value outside 0 to 3 gives unknown.
        switch (crashType) {

            case 0:
                typeName = "JAVA_CRASH";
                break;

            case 1:
                typeName = "JAVA_CATCH";
                break;

            case 2:
                typeName = "JAVA_NATIVE";
                break;

            case 3:
                typeName = "JAVA_U3D";
                break;

            default:
                typeName = "unknown";
                break;
        }
        Logger.error("YSDK_BUGLY", "Crash Happen Type:" + crashType + " TypeName:" + typeName);
        Logger.error("YSDK_BUGLY", "errorType:" + errorType);
        Logger.error("YSDK_BUGLY", "errorMessage:" + errorMsg);
        Logger.error("YSDK_BUGLY", "errorStack:" + errorStack);
        // Starts from the base class's map and substitutes an empty HashMap when it returns null,
        // so the two puts below never hit a null map.
        Map map = super.onCrashHandleStart(crashType, errorType, errorMsg, errorStack);
        if (map == null) {
            map = new HashMap();
        }
        // ysdkver carries the SDK version, and extmsg carries the text from the module's listener,
        // or from the native listener when none is set.
        map.put("ysdkver", AppContext.getInstance().getYsdkVersion());
        map.put("extmsg", module.getExtMessage());
        return map;
    }

    @Override
    public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMsg, String errorStack) {
        String typeName;
        switch (crashType) {

            case 0:
                typeName = "JAVA_CRASH";
                break;

            case 1:
                typeName = "JAVA_CATCH";
                break;

            case 2:
                typeName = "JAVA_NATIVE";
                break;

            case 3:
                typeName = "JAVA_U3D";
                break;

            default:
                typeName = "unknown";
                break;
        }
        Logger.error("YSDK_BUGLY", "Crash Happen Type:" + crashType + " TypeName:" + typeName);
        Logger.error("YSDK_BUGLY", "errorType:" + errorType);
        Logger.error("YSDK_BUGLY", "errorMessage:" + errorMsg);
        Logger.error("YSDK_BUGLY", "errorStack:" + errorStack);
        // Returns whatever getExtData produces, which is an empty array only in the
        // native-library-missing case.
        return module.getExtData();
    }
}
