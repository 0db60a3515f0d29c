package com.tencent.yybsdk.apkpatch.support.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The SDK and host description sent as B5: the given SDK values, then the host package, its
 * version and the device, joined by '&'.
 */
public class SdkInfoProvider {

    /**
     * Values are joined as given, with no escaping. ver is versionName and versionCode joined by
     * '_', e.g. "1.2_12".
     */
    public String buildInfo(Context context, String sdkId, String sdkName, String sdkVersion, String buildNo, String channel, int envType) {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            // the host's own package is always there; keep the empty version if not
        }
        return "sdkid=" + sdkId + "&sdkname=" + sdkName + "&sdkver=" + sdkVersion + "&build=" + buildNo
                + "&channel=" + channel + "&env=" + envType + "&pkg=" + context.getPackageName()
                + "&ver=" + versionName + "_" + versionCode + "&api=" + Build.VERSION.SDK_INT
                + "&model=" + Build.MODEL;
    }
}
