package talmevio;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

// 三星设备标识服务的连接
public final class SamsungServiceHolder {

    public Context context;
    ConnectCallback callback;
    public ServiceConnection serviceConnection;
    public boolean isBound;

    public SamsungServiceHolder(Context context, ConnectCallback cb) {
        this.context = context;
        this.callback = cb;
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isBound = false;
                ServiceManager.fetch(SamsungServiceHolder.this.context, this, new ServiceManager(service, "com.samsung.android.deviceidservice.IDeviceIdService"), 1, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }
}
