package talmevio;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import java.security.MessageDigest;

// OPPO (HeyTap) OpenID 服务的连接: 以包名和签名 SHA1 取 OUID
public final class OppoServiceHolder {

    public Context context;
    ConnectCallback callback;
    public ServiceConnection serviceConnection;
    public boolean isBound;

    public OppoServiceHolder(Context context, ConnectCallback cb) {
        this.context = context;
        this.callback = cb;
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isBound = false;
                ServiceManager.fetch(OppoServiceHolder.this.context, this, new ServiceManager(service, "com.heytap.openid.IOpenID"), 1, callback, context.getPackageName(), signatureSha1(), "OUID");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    // 本应用签名证书的 SHA1 (小写十六进制), 取不到时为空串
    private String signatureSha1() {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.log("TGPA_MID", "get signature exception: " + e);
            return "";
        }
    }
}
