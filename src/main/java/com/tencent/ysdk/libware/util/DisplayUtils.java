package com.tencent.ysdk.libware.util;

import android.app.Activity;
import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        // In pixels for the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 0 when the system has no status bar dimension.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
