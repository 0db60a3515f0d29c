package com.tencent.ysdk.libware.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtils {

    /**
     * The active network's type name, such as "wifi" or "mobile"; "none" without one.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as none.
            if (info != null && info.isConnected()) {
                // Lower-cased, so "WIFI" becomes "wifi".
                return info.getTypeName().toLowerCase();
            }
        } catch (Exception e) {
            // no permission to read the network state
        }
        return "none";
    }
}
