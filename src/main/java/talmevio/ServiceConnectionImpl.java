package talmevio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// 华硕 MSA 设备标识服务的连接
public final class ServiceConnectionImpl implements ServiceConnection {

    private final ServiceHolder holder;

    public ServiceConnectionImpl(ServiceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Calls method code 3 with no arguments, unlike the code 1 that VendorServiceHolder uses.
        holder.serviceManager = new ServiceManager(service, "com.asus.msa.SupplementaryDID.IDidAidlInterface");
        // Cleared before the fetch, because the fetch unbinds the service.
        holder.isBound = false;
        ServiceManager.fetch(holder.context, this, holder.serviceManager, 3, holder.callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        holder.serviceManager = null;
    }
}
