package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.verification.IntegrationTips;
import com.tencent.ysdk.libware.apk.ApkUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.SpUtils;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.ad.AdManager;
import com.tencent.ysdk.module.cloud.CloudSettingApi;
import com.tencent.ysdk.module.user.impl.UserModuleDelegate;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's context: the game's application and activity, its configuration and the server
 * domain. onCreate starts the SDK.
 */
public class AppContext {
    private static final String TAG = "YSDK";
    /**
     * Returned by getVersion and getYsdkVersion and logged at start.
     */
    private static final String VERSION = "1.3.3";
    /**
     * Compared exactly, so a trailing slash or a different scheme does not count as the test
     * domain.
     */
    private static final String TEST_DOMAIN = "https://ysdktest.qq.com";
    /**
     * The domain the debug config view chooses; it wins over YSDK_URL.
     */
    private static final String DEBUG_DOMAIN_KEY = "key_debug_http_domain";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile AppContext instance = null;
    /**
     * The application context, set only in onCreate. isDebug checks for null; getPackageName and
     * sendIntent throw if called before onCreate.
     */
    private Context context;
    private Activity activity;
    private String channel = "";
    private HandlerThread backgroundThread;

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the configuration, loads the default modules and the splash ad, pulls the cloud
     * settings and, on the test domain, warns and runs the integration self-checks.
     */
    public void onCreate(Activity act) {
        activity = act;
        // context must be set before readChannel, which opens the assets through it.
        context = act.getApplicationContext();
        readChannel();
        Logger.info(TAG, "YSDK " + VERSION + " appid " + getAppId() + ", domain " + getServerDomain());
        ModuleManager.getInstance().loadDefaultModules();
        AdManager.getInstance().loadAd();
        CloudSettingApi.pullCloudSettings(CloudSettingApi.PULL_CLOUD_SCENE_START);
        if (isTestDomain()) {
            IntegrationTips.showTestEnvironmentWarning(getServerDomain());
        }
        // Runs on every start, whatever the domain.
        ModuleManager.getInstance().selfCheckAll();
    }

    public void onResume(Activity act) {
        activity = act;
    }

    /**
     * Nothing the SDK keeps depends on the pause.
     */
    public void onPause(Activity act) {
    }

    /**
     * Results reach the modules through UserApi and ShareApi; the context keeps none of them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Asks the server for the SDK's configuration again: the start-up pull of the cloud settings.
     */
    public void sendConfigRequest() {
        CloudSettingApi.pullCloudSettings(CloudSettingApi.PULL_CLOUD_SCENE_START);
    }

    public void onDestroy(Activity act) {
        // Only the held activity is cleared, so a late destroy of an older activity leaves the
        // current one in place.
        if (activity == act) {
            activity = null;
        }
    }

    /**
     * The channel the app was packed for: CHANNEL in assets/channel.ini, "" without one.
     */
    private void readChannel() {
        // A missing or unreadable file leaves channel as "" and shows the channel tip.
        try (InputStream in = context.getAssets().open("channel.ini")) {
            Properties props = new Properties();
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            // An absent key gives "", and surrounding whitespace is trimmed.
            channel = props.getProperty("CHANNEL", "").trim();
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
            IntegrationTips.showChannelConfigTips();
        }
    }

    public Context getContext() {
        return context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 0: the main looper; 1: the SDK's background looper.
     */
    public synchronized Looper getLooper(int which) {
        // Any value other than 0 gives the background looper.
        if (which == 0) {
            return Looper.getMainLooper();
        }
        // Synchronized, so two first calls start only one background thread.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("YSDK_background");
            backgroundThread.start();
        }
        // HandlerThread.getLooper blocks until the started thread has its looper ready.
        return backgroundThread.getLooper();
    }

    public boolean isDebug() {
        // false before onCreate has set the context.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getChannelId() {
        return channel;
    }

    public String getChannel() {
        return getChannelId();
    }

    public String getQqAppId() {
        return Config.readConfig("QQ_APP_ID", "");
    }

    public String getWxAppId() {
        return Config.readConfig("WX_APP_ID", "");
    }

    public String getWxAppKey() {
        return Config.readConfig("WX_APP_KEY", "");
    }

    public String getOfferId() {
        return Config.readConfig("OFFER_ID", "");
    }

    public String getPayAppId() {
        return getOfferId();
    }

    /**
     * The app id is the QQ app id, "" when QQ_APP_ID is not configured.
     */
    public String getAppId() {
        return getQqAppId();
    }

    public String getOpenAppId() {
        return getAppId();
    }

    public String getVersion() {
        return VERSION;
    }

    public String getYsdkVersion() {
        return getVersion();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppVersionName() {
        PackageInfo info = ApkUtils.getPackageInfo(context, getPackageName());
        return info == null ? "" : info.versionName;
    }

    public int getAppVersionCode() {
        PackageInfo info = ApkUtils.getPackageInfo(context, getPackageName());
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public String getServerDomain() {
        String domain = (String) SpUtils.get(DEBUG_DOMAIN_KEY, "");
        // A non-empty stored debug domain wins; otherwise YSDK_URL, or "" when neither is set.
        return StringUtils.isEmpty(domain) ? Config.readConfig("YSDK_URL", "") : domain;
    }

    public boolean isTestDomain() {
        return TEST_DOMAIN.equals(getServerDomain());
    }

    public boolean isPlatformInstalled(ePlatform platform) {
        String pkg = platformPackage(platform);
        // Only QQ and WX map to a package, so every other platform reports not installed.
        return pkg != null && ApkUtils.getPackageInfo(context, pkg) != null;
    }

    /**
     * "" when the platform's app is not installed.
     */
    public String getPlatformAppVersion(ePlatform platform) {
        String pkg = platformPackage(platform);
        PackageInfo info = pkg == null ? null : ApkUtils.getPackageInfo(context, pkg);
        return info == null ? "" : info.versionName;
    }

    private static String platformPackage(ePlatform platform) {
        if (platform == ePlatform.QQ) {
            return "com.tencent.mobileqq";
        }
        if (platform == ePlatform.WX) {
            return "com.tencent.mm";
        }
        return null;
    }

    /**
     * A launch by a platform app, or a platform's answer to a login, goes to the user module.
     */
    public void handleIntent(Intent intent) {
        BaseModule user = ModuleManager.getInstance().getModule("user");
        // Anything other than a UserModuleDelegate under "user", including no module, drops the
        // intent.
        if (user instanceof UserModuleDelegate) {
            ((UserModuleDelegate) user).handleIntent(intent);
        }
    }

    public void sendIntent(Intent intent) {
        // Started from the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK or
        // Android throws.
        context.startActivity(intent);
    }

    /**
     * Whether an activity started for a result hands its data back (YSDK_RETURN_RESULT_INTENT).
     */
    public boolean shouldReturnResultIntent() {
        // Off unless YSDK_RETURN_RESULT_INTENT is configured on.
        return Config.isSwitchEnabled("YSDK_RETURN_RESULT_INTENT", false);
    }
}
