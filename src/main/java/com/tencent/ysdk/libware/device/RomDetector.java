package com.tencent.ysdk.libware.device;

import android.os.Build;

/**
 * Tells the vendor ROMs that have their own notch API apart.
 */
public class RomDetector {

    public static boolean isHuawei() {
        // Honor devices are taken as Huawei too.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        // Flyme is recognised from the display build text, not the manufacturer.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "VIVO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Any other ROM from Android P on, where the standard cutout API reports the notch.
     */
    public static boolean isOtherVendor() {
        // Also true on the vendors above, so it has to be checked after them.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
