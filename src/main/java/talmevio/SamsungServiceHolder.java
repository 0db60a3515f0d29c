package talmevio;

import android.content.Context;

// 三星设备标识服务的连接
public final class SamsungServiceHolder extends VendorServiceHolder {

    public SamsungServiceHolder(Context context, ConnectCallback cb) {
        // No extra arguments: the service is called with its interface token alone.
        super(context, cb, "com.samsung.android.deviceidservice.IDeviceIdService");
    }
}
