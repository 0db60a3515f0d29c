package com.tencent.ysdk.module.cloud.wakeup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * service connection
 */
class WakeUpServiceConnection implements ServiceConnection {

    final WakeUpTask wakeUpTask;

    WakeUpServiceConnection(WakeUpTask wakeUpTask) {
        this.wakeUpTask = wakeUpTask;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // do nothing
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // do nothing
    }
}
