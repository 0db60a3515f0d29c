package talmevio;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Calls a vendor id service over its binder: the interface token, the string arguments, then reads
 * the reply's exception and string.
 */
final class ServiceManager {

    private final IBinder remote;
    private final String descriptor;

    ServiceManager(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    String getString(int code, String... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Token first, then the strings in the order given; the service reads them in that
            // order.
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                data.writeString(arg);
            }
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the service reported, so the call fails instead of returning a
            // string.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool on every path.
            data.recycle();
            reply.recycle();
        }
    }

    // 连接上厂商服务后取一次 OAID, 解绑服务, 再把结果 (失败时为 null) 交给回调
    static void fetch(Context context, ServiceConnection connection, ServiceManager manager, int code, ConnectCallback callback, String... args) {
        String oaid = null;
        try {
            oaid = manager.getString(code, args);
        } catch (Exception e) {
            Logger.log("TGPA_MID", "get vendor oaid exception: " + e);
        }
        // Unbind is tried even after a failed call, and its own failure doesn't stop the callback.
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            Logger.log("TGPA_MID", "unbind vendor service exception: " + e);
        }
        if (callback != null) {
            callback.onResult(oaid);
        }
    }
}
