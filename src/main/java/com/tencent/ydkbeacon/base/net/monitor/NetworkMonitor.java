package com.tencent.ydkbeacon.base.net.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ydkbeacon.core.util.BeaconLogger;

/**
 * Tells a listener about connectivity broadcasts: onNetworkRestored when the device is connected
 * again after having no connection, onNetworkChanged for every other change.
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onNetworkChanged();

        void onNetworkRestored();
    }

    public static void register(Context context, final NetworkListener listener) {
        if (context == null || listener == null) {
            BeaconLogger.warn("[NetworkMonitor] register without context or listener!");
            return;
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        context.registerReceiver(new BroadcastReceiver() {
            private boolean connected = isConnected(cm);

            @Override
            public void onReceive(Context context, Intent intent) {
                boolean nowConnected = isConnected(cm);
                if (nowConnected && !connected) {
                    listener.onNetworkRestored();
                } else {
                    listener.onNetworkChanged();
                }
                connected = nowConnected;
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean isConnected(ConnectivityManager cm) {
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
