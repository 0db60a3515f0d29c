package talmevio;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

// 联想 (ZUI) 设备标识服务的连接
public final class LenovoServiceHolder {

    public Context context;
    ConnectCallback callback;
    public ServiceConnection serviceConnection;
    public boolean isBound;

    public LenovoServiceHolder(Context context, ConnectCallback cb) {
        this.context = context;
        this.callback = cb;
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isBound = false;
                ServiceManager.fetch(LenovoServiceHolder.this.context, this, new ServiceManager(service, "com.zui.deviceidservice.IDeviceidInterface"), 1, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }
}
