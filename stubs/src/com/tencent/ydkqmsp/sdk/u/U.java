package com.tencent.ydkqmsp.sdk.u;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the OAID SDK (the device's advertising id service). There is no device service
 * here: the id is a random UUID made once per app install and kept in its preferences, and is
 * given only while collection is switched on.
 */
public final class U {

    public interface OaidListener {
        void onOaid(String oaid);
    }

    private static Context appContext;
    private static boolean collect;

    /** Init: whether the id may be collected; the debug flag only affects the SDK's own logging. */
    public static void a(Context context, boolean isCollect, boolean debug) {
        appContext = context;
        collect = isCollect;
    }

    /** Registers a listener; it is told the current id at once. */
    public static void a(OaidListener listener) {
        listener.onOaid(a(appContext));
    }

    /** The current id, "" while collection is off. */
    public static String a(Context context) {
        if (!collect || context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("ydkqmsp_oaid", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
