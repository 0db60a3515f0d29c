package talmevio;

import android.content.Context;
import android.net.Uri;

/**
 * Holds only the provider address, context and callback; no query is made in this class.
 */
public final class NubiaFetcher {

    public Context context;
    // 努比亚系统的设备标识内容提供者
    public Uri providerUri = Uri.parse("content://cn.nubia.identity/identity");
    public ConnectCallback callback;

    public NubiaFetcher(Context context, ConnectCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
