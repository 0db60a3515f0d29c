package talmevio;

import android.content.Context;

// 华为 OPENIDS 服务的连接
public final class HuaweiServiceHolder extends VendorServiceHolder {

    public HuaweiServiceHolder(Context context, ConnectCallback cb) {
        // No extra arguments: the service is called with its interface token alone.
        super(context, cb, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
    }
}
