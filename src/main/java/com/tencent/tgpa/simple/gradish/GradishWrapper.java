package com.tencent.tgpa.simple.gradish;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import java.io.File;
import java.security.MessageDigest;

import talmevio.AppInfo;
import talmevio.DebugUtil;
import talmevio.Logger;

/**
 * Device ids and environment flags that need no bound service: the vendor OAIDs read through the
 * system's id provider or content providers, the XID, and the flags reported with them.
 */
public class GradishWrapper {

    // 厂商 OAID: 1 小米 (系统 IdProvider), 2 vivo, 3 魅族 (内容提供者); 取不到时返回空串
    public static String getOAID(int vendor) {
        Context context = AppInfo.context;
        try {
            switch (vendor) {
                case 1:
                    Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
                    Object oaid = provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
                    return oaid == null ? "" : oaid.toString();
                case 2:
                    return queryValue(context, Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null);
                case 3:
                    return queryValue(context, Uri.parse("content://com.meizu.flyme.openidsdk/"), new String[]{"oaid"});
                default:
                    break;
            }
        } catch (Throwable e) {
            Logger.log("TGPA_MID", "gradish get oaid exception: " + e);
        }
        return "";
    }

    private static String queryValue(Context context, Uri uri, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
        if (cursor == null) {
            return "";
        }
        try {
            int index = cursor.getColumnIndex("value");
            if (cursor.moveToFirst() && index >= 0 && cursor.getString(index) != null) {
                return cursor.getString(index);
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    // XID: 由 Android ID 和机型信息算出的设备标识 (MD5, 小写十六进制), 同一设备上保持不变
    public static String getCommonUniqueID2WithoutFlag() {
        String androidId = Settings.Secure.getString(AppInfo.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + "|" + Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.BOARD + "|" + Build.HARDWARE;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.log("TGPA_XID", "make xid exception: " + e);
            return "";
        }
    }

    // 1: 运行在模拟器上
    public static int getFlag1() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || String.valueOf(Build.MODEL).contains("Android SDK built for");
        return emulator ? 1 : 0;
    }

    // 1: 设备上有 su (已 root)
    public static int getFlag2() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    // 1: 应用可调试或已连接调试器
    public static int getFlagL2() {
        boolean debuggable = AppInfo.context != null
                && (AppInfo.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable || Debug.isDebuggerConnected() ? 1 : 0;
    }

    // 1: SDK 处于调试模式
    public static int getDebugID() {
        return DebugUtil.isDebug() ? 1 : 0;
    }
}
