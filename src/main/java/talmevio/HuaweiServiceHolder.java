package talmevio;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

// 华为 OPENIDS 服务的连接
public final class HuaweiServiceHolder {

    public Context context;
    ConnectCallback callback;
    public ServiceConnection serviceConnection;
    public boolean isBound;

    public HuaweiServiceHolder(Context context, ConnectCallback cb) {
        this.context = context;
        this.callback = cb;
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isBound = false;
                ServiceManager.fetch(HuaweiServiceHolder.this.context, this, new ServiceManager(service, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService"), 1, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }
}
