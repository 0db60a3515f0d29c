package talmevio;

import android.content.Context;

// 联想 (ZUI) 设备标识服务的连接
public final class LenovoServiceHolder extends VendorServiceHolder {

    public LenovoServiceHolder(Context context, ConnectCallback cb) {
        // No extra arguments: the service is called with its interface token alone.
        super(context, cb, "com.zui.deviceidservice.IDeviceidInterface");
    }
}
