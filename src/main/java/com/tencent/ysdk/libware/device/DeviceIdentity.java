package com.tencent.ysdk.libware.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.crypto.HashUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device identifiers. The IMEI is read only after the game has allowed sensitive permissions.
 */
public class DeviceIdentity {
    /**
     * volatile, so a change made on one thread is seen by getImei on the others.
     */
    private static volatile boolean sensitivePermissionAllowed = false;

    public static void setSensitivePermissionAllowed(boolean allowed) {
        sensitivePermissionAllowed = allowed;
    }

    /**
     * The Android id, "" when the system has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getDeviceId(AppContext.getInstance().getContext());
    }

    /**
     * "" unless sensitive permissions are allowed and the system hands the IMEI out.
     */
    public static String getImei() {
        if (!sensitivePermissionAllowed) {
            return "";
        }
        try {
            // Any failure, such as a missing permission, falls through to "".
            TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getQImei() {
        // The MD5 of the Android id: 32 lower-case hex characters, the same on every call for one
        // device.
        return HashUtil.hash(getDeviceId());
    }

    public static String getQImei36() {
        // A name-based UUID, so the same Android id always gives the same 36-character value.
        return UUID.nameUUIDFromBytes(getDeviceId().getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 1 portrait, 2 landscape (the Configuration values).
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
