/*
 * Starts the SDK and hands out its identifiers through static methods. init(Context) stores the
 * application context and turns on debug mode when a local debug file or the cloud config asks for
 * it. It then starts reporting and tries to get a vendor OAID by switching on the device
 * manufacturer, reporting values or error codes through an OaidManager built around the optional
 * callback. The other init overloads only set the callback, debug or log flags and then call
 * init(Context), so those settings take effect before initialization. getOAID, getXID and
 * reportUserInfo treat a non-null AppInfo.context as the sign that init has run, and return -1 or
 * do nothing until then.
 */
package com.tencent.tgpa.simple;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tgpa.simple.gradish.GradishWrapper;

import java.util.HashMap;
import java.util.Map;

import talmevio.FileUtil;
import talmevio.Logger;
import talmevio.ReportUtil;
import talmevio.CloudChecker;
import talmevio.ConfigParser;
import talmevio.Constants;
import talmevio.ReportType;
import talmevio.ServiceHolder;
import talmevio.HuaweiServiceHolder;
import talmevio.LenovoServiceHolder;
import talmevio.ConnectCallback;
import talmevio.OaidManager;
import talmevio.OaidResultListener;
import talmevio.NubiaFetcher;
import talmevio.OppoServiceHolder;
import talmevio.SamsungServiceHolder;
import talmevio.DebugUtil;
import talmevio.AppInfo;
import talmevio.ReportManager;

public class TGPAManager {

    /**
     * Read only when init builds the OaidManager, so a callback set after a successful init is
     * never used for OAID results.
     */
    private static Callback callback;

    // 打开调试模式
    public static void enableDebugMode() {
        // Called by init when the debug file exists or the cloud config sets debugMode, and by the
        // three-argument init before initialization starts.
        DebugUtil.enableDebug();
    }

    // 获取OAID, 如果返回“-1”. 说明SDK尚未初始化。
    public static String getOAID() {
        // Checks AppInfo.context rather than DebugUtil.initialized; init sets the context early,
        // so this check already passes while init is still running.
        if (AppInfo.context == null) {
            Logger.warn("TGPA", "context is null, you should init first.");
            return "-1";
        }
        // The binding branches in init go through bindService, so a value obtained that way is not
        // delivered within init and may not be there right after it returns.
        return OaidManager.getOAID();
    }

    // 获取XID
    public static String getXID() {
        // Same readiness check as getOAID, returning -1 until init has stored a context.
        if (AppInfo.context == null) {
            Logger.warn("TGPA", "context is null, you should init first.");
            return "-1";
        }

        return GradishWrapper.getCommonUniqueID2WithoutFlag();
    }

    // 初始化TGPA SDK, 获取OAID, 出现错误会回调给应用层
    public static void init(Context context) {

        // The flag is set only as the last step of init, after the startup report, so an init that
        // throws partway can be called again.
        if (DebugUtil.initialized) {
            android.util.Log.e("TGPA", "Init: sdk has inited.");
            return;
        }

        // Returns before any shared state changes, so a later call with a valid context can still
        // initialize.
        if (context == null) {
            android.util.Log.e("TGPA", "Init: context is null.");
            return;
        }

        // Keeps the application context, not the caller's, in the static field; the guards in
        // getOAID, getXID and reportUserInfo read this field.
        AppInfo.context = context.getApplicationContext();

        // 是否存在Log日志文件
        String dir = AppInfo.getDir();
        String logFullName = dir + "/" + Constants.LOG_FILE;
        // Finding the log file only produces an info message; nothing else in init depends on it.
        if (Logger.fileExists(logFullName)) {
            Logger.info("found log file. print log to vmpdebug.log.");
        }

        // 是否创建了 debug 文件，开启调试模式
        String debugFullName = dir + "/" + Constants.DEBUG_FILE;
        // The file only has to exist; its contents are not read here.
        if (FileUtil.exists(debugFullName)) {
            Logger.info("found debug file. use debug mode.");
            enableDebugMode();
        }

        // 云端配置中是否开启 debug 模式
        if (ConfigParser.getInstance().cloudConfig.debugMode) {
            Logger.info("cloud config is debug mode. ");
            enableDebugMode();
        }

        // 初始化埋点上报
        ReportManager.init();

        CloudChecker.checkCloudConfig();

        // 1 Get vendor oaid.
        String manufacturer;
        OaidManager oaidManager;
        // With OAID disabled in cloud config and no callback there is nothing to do; a callback
        // still gets -2.
        if (callback != null || ConfigParser.getInstance().cloudConfig.oaidEnabled) {
            // Codes reported directly here: -2 when OAID is disabled in cloud config, -1 when
            // there is no context, 0 for an unrecognized manufacturer, -3 when an exception
            // escapes the switch.
            oaidManager = new OaidManager(callback);
            Logger.log("TGPA_MID", "start to get vendor oaid.");

            if (!ConfigParser.getInstance().cloudConfig.oaidEnabled) {
                oaidManager.reportResult(-2);
            } else {
                Context targetCxt = AppInfo.context;
                // The context was assigned at the top of init, so this is null only if
                // getApplicationContext returned null.
                if (targetCxt == null) {
                    Log.e("TGPA_MID", "OAID get failed, context is null.");
                    oaidManager.reportResult(-1);
                } else {
                    // The vendor branches report through this listener, which wraps oaidManager;
                    // only the default case and the failure paths call reportResult themselves.
                    ConnectCallback connectCallback = new OaidResultListener(oaidManager);
                    // Lowercased so that the build's manufacturer string matches the lowercase
                    // case labels whatever its capitalization; an unrecognized value falls through
                    // to default.
                    manufacturer = Build.MANUFACTURER.toLowerCase();
                    try {
                        switch (manufacturer) {
                            case "asus":
                                // The binding branches create a holder that owns the service
                                // connection; the OAID is not returned here but comes later
                                // through that connection, and isBound records whether bindService
                                // accepted the request.
                                ServiceHolder asusHolder = new ServiceHolder(targetCxt, connectCallback);
                                try {
                                    Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
                                    ComponentName componentname = new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
                                    intent.setComponent(componentname);
                                    // A false result from bindService is only logged; no code is
                                    // reported through oaidManager in that case.
                                    asusHolder.isBound = asusHolder.context.bindService(intent, asusHolder.serviceConnection, Context.BIND_AUTO_CREATE);
                                    Logger.log("TGPA_MID", asusHolder.isBound ? "bind ASUS service success!" : "bind ASUS service failed!");
                                } catch (Exception e) {
                                    Logger.log("TGPA_MID", "bind huawei service exception. ");
                                    e.printStackTrace();
                                }
                                break;
                            case "nubia":
                                String oaid = null;
                                // This branch queries a content provider synchronously instead of
                                // binding, so its result reaches the listener before init goes on.
                                NubiaFetcher provider = new NubiaFetcher(targetCxt, connectCallback);

                                try {
                                    Bundle bundle = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        // From API 17 an unstable client is used, so the
                                        // provider's process dying does not take this app down;
                                        // close replaces release from API 24.
                                        ContentProviderClient providerClient = provider.context.getContentResolver().acquireUnstableContentProviderClient(provider.providerUri);
                                        bundle = providerClient.call("getOAID", null, null);
                                        if (providerClient != null) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                providerClient.close();
                                            } else {
                                                providerClient.release();
                                            }
                                        }
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        // Below API 17, ContentResolver.call is used directly,
                                        // which exists from API 11; on older devices bundle stays
                                        // null.
                                        bundle = provider.context.getContentResolver().call(provider.providerUri, "getOAID", null, null);
                                    }
                                    if (bundle != null) {
                                        // The default of -1 means a missing code counts as
                                        // failure; the id is read only when the provider reports
                                        // exactly 0, otherwise oaid stays null.
                                        int code = bundle.getInt("code", -1);
                                        if (code == 0) {
                                            oaid = bundle.getString("id");
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d("TGPA_MID", "MSA Nubia get oaid exception.");
                                    e.printStackTrace();
                                }
                                // On any failure null is passed on, so the listener gets a null
                                // OAID rather than an error code.
                                if (provider.callback != null) {
                                    provider.callback.onResult(oaid);
                                } else {
                                    Log.d("TGPA_MID", "MSA oaid callback is null.");
                                }
                                break;
                            case "huawei":
                                HuaweiServiceHolder huaweiHolder = new HuaweiServiceHolder(targetCxt, connectCallback);
                                try {
                                    // getPackageInfo throws when the package is not installed; the
                                    // catch turns that into a log line and bindService is never
                                    // tried.
                                    huaweiHolder.context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                                    Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                                    intent.setPackage("com.huawei.hwid");
                                    huaweiHolder.isBound = huaweiHolder.context.bindService(intent, huaweiHolder.serviceConnection, Context.BIND_AUTO_CREATE);
                                    Logger.log("TGPA_MID", huaweiHolder.isBound ? "bind huawei service success!" : "bind huawei service failed!");
                                } catch (Exception e) {
                                    Logger.log("TGPA_MID", "bind huawei service exception. ");
                                    e.printStackTrace();
                                }
                                break;
                            case "meizu":
                                // These branches get the id synchronously from GradishWrapper with
                                // a per-branch argument, store it in the shared static
                                // OaidManager.oaid, then pass it to the listener.
                                OaidManager.oaid = GradishWrapper.getOAID(3);
                                connectCallback.onResult(OaidManager.oaid);
                                break;
                            case "oppo":
                                OppoServiceHolder oppoHolder = new OppoServiceHolder(targetCxt, connectCallback);
                                try {
                                    Intent intent = new Intent();
                                    ComponentName componentname = new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService");
                                    intent.setComponent(componentname);
                                    intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                                    oppoHolder.isBound = oppoHolder.context.bindService(intent, oppoHolder.serviceConnection, Context.BIND_AUTO_CREATE);
                                    Logger.log("TGPA_MID", oppoHolder.isBound ? "bind OPPO service success!" : "bind OPPO service failed!");
                                } catch (Exception e) {
                                    Logger.log("TGPA_MID", "bind OPPO service exception. ");
                                    e.printStackTrace();
                                }
                                break;
                            case "vivo":
                                OaidManager.oaid = GradishWrapper.getOAID(2);
                                connectCallback.onResult(OaidManager.oaid);
                                break;
                            case "xiaomi":
                                OaidManager.oaid = GradishWrapper.getOAID(1);
                                connectCallback.onResult(OaidManager.oaid);
                                break;
                            case "samsung":
                                SamsungServiceHolder samsungHolder = new SamsungServiceHolder(targetCxt, connectCallback);
                                try {
                                    // Same installed-package check as the earlier branch that
                                    // calls getPackageInfo before binding.
                                    samsungHolder.context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0);
                                    Intent intent = new Intent();
                                    intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                                    samsungHolder.isBound = samsungHolder.context.bindService(intent, samsungHolder.serviceConnection, Context.BIND_AUTO_CREATE);
                                    Log.d("TGPA_MID", samsungHolder.isBound ? "bind Sumsung service success." : "bind Sumsung service failed.");
                                } catch (Exception e) {
                                    Logger.log("TGPA_MID", "bind Sumsung service exception. ");
                                    e.printStackTrace();
                                }
                                break;
                            case "lenovo":
                                LenovoServiceHolder lenovoHolder = new LenovoServiceHolder(targetCxt, connectCallback);
                                try {
                                    Intent intent = new Intent();
                                    // No installed-package check comes first, so a missing service
                                    // shows up only as a false bindService result or an exception.
                                    intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
                                    lenovoHolder.isBound = lenovoHolder.context.bindService(intent, lenovoHolder.serviceConnection, Context.BIND_AUTO_CREATE);
                                    Logger.log("TGPA_MID", lenovoHolder.isBound ? "bind Lenovo service success!" : "bind Lenovo service failed!");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.log("TGPA_MID", "bind Lenovo service exception. ");
                                }
                                break;
                            default:
                                // Unrecognized manufacturers report 0 at once, and no OAID is
                                // obtained.
                                oaidManager.reportResult(0);
                                Log.d("TGPA_MID", "OAID get failed, this manufacture doesn't support msa id. ");
                                break;
                        }
                    } catch (Exception e) {
                        Log.e("TGPA_MID", "OAID get exception, ple call sdk provider.");
                        e.printStackTrace();
                        // The branches that call GradishWrapper.getOAID have no catch of their
                        // own, so their exceptions, and any from the listener, end up here as -3.
                        oaidManager.reportResult(-3);
                    }
                }
            }
        }

        // 上报启动埋点
        HashMap<String, String> map = new HashMap<>();
        // The startup report is sent even when OAID collection was skipped or is still waiting on
        // a service connection, because the binding branches do not block.
        ReportUtil.addCommonFields(map);
        map.put("flag1", String.valueOf(GradishWrapper.getFlag1()));
        map.put("flag2", String.valueOf(GradishWrapper.getFlag2()));
        map.put("flagL2", String.valueOf(GradishWrapper.getFlagL2()));
        ReportManager.report(ReportType.VMP_INIT, ReportManager.ReportMode.ReportNow, map);

        // Set last, so if anything above throws the flag stays false and init can be retried.
        DebugUtil.initialized = true;
    }

    // 设置回调后初始化, 出现错误会回调给应用层
    public static void init(Context context, Callback callback) {
        // Stored before delegating; if the SDK is already initialized, init returns early and this
        // callback is kept but never receives OAID results.
        TGPAManager.callback = callback;
        init(context);
    }

    // 按需开启调试模式和日志后初始化
    public static void init(Context context, boolean debugMode, boolean logEnable) {
        // Applied before init so logging during initialization already follows them; they take
        // effect even if init then returns early.
        if (debugMode) {
            enableDebugMode();
        }
        if (logEnable) {
            setLogAble(true);
        }
        init(context);
    }

    // XID 埋点上报
    public static void reportUserInfo(HashMap<?, ?> map) {
        if (AppInfo.context == null) {
            Logger.warn("TGPA", "context is null, you should init first.");
            return;
        }

        // Null or empty maps are rejected before the cloud switch is read.
        if (map == null || map.size() <= 0) {
            Logger.warn("TGPA", "you should send some user data.");
            return;
        }

        // The cloud switch is read on every call, so reporting follows whatever cloud config is
        // loaded at that moment.
        if (!ConfigParser.getInstance().cloudConfig.xidEnabled) {
            Logger.warn("TGPA_XID", "xid func is not open in cloud.");
            return;
        }

        HashMap<String, String> mapReport = new HashMap<>();
        // Keys and values of any type become strings through String.valueOf, so an entry 7 -> true
        // is reported as "7" -> "true" and a null becomes the text "null".
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            mapReport.put(key, value);
        }
        ReportUtil.addCommonFields(mapReport);
        // The flag and debug_id puts come after the caller's entries are copied, so they overwrite
        // any caller keys with the same names.
        mapReport.put("flag1", String.valueOf(GradishWrapper.getFlag1()));
        mapReport.put("flag2", String.valueOf(GradishWrapper.getFlag2()));
        mapReport.put("flagL2", String.valueOf(GradishWrapper.getFlagL2()));
        mapReport.put("debug_id", String.valueOf(GradishWrapper.getDebugID()));
        ReportManager.report(ReportType.VMP_REPORT_UNIQUE_ID, ReportManager.ReportMode.ReportNow, mapReport);
    }

    // 设置Log可见
    public static void setLogAble(boolean b) {
        // Only turns logging on; passing false does nothing, so this method cannot turn logging
        // off.
        if (b) {
            Logger.enable();
        }
    }
}
