package talmevio;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

// 厂商设备标识服务的连接: 绑定后以接口描述符调用 1 号方法取标识
abstract class VendorServiceHolder {

    public Context context;
    ConnectCallback callback;
    public ServiceConnection serviceConnection;
    public boolean isBound;

    /**
     * args are captured and sent on every connection. descriptor must match the service's
     * interface token.
     */
    VendorServiceHolder(Context context, ConnectCallback cb, final String descriptor, final String... args) {
        this.context = context;
        this.callback = cb;
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Cleared before fetching, because fetch unbinds the service.
                isBound = false;
                ServiceManager.fetch(VendorServiceHolder.this.context, this, new ServiceManager(service, descriptor), 1, callback, args);
            }

            // Left empty: the result goes out through fetch alone.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }
}
