/*
 * Groups the state of one service binding: the Context, the ConnectCallback, a ServiceManager, the
 * ServiceConnection and an isBound flag.
 */
package talmevio;

import android.content.Context;
import android.content.ServiceConnection;

public final class ServiceHolder
{
    public Context context;
    ConnectCallback callback;
    ServiceManager serviceManager;

    public ServiceConnection serviceConnection;
    public boolean isBound;

    public ServiceHolder(Context context, ConnectCallback cb)
    {
        // The connection receives this holder before context and callback are assigned, so both
        // are still null if its constructor reads them.
        this.serviceConnection = new ServiceConnectionImpl(this);
        this.context = context;
        this.callback = cb;
    }
}
