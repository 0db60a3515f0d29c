package talmevio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

// OPPO (HeyTap) OpenID 服务的连接: 以包名和签名 SHA1 取 OUID
public final class OppoServiceHolder extends VendorServiceHolder {

    public OppoServiceHolder(Context context, ConnectCallback cb) {
        // The package name, the signing SHA1 and "OUID" are sent as the call's string arguments,
        // in that order.
        super(context, cb, "com.heytap.openid.IOpenID", context.getPackageName(), signatureSha1(context), "OUID");
    }

    // 本应用签名证书的 SHA1 (小写十六进制), 取不到时为空串
    private static String signatureSha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. With none, the exception lands in the catch and
            // gives "".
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
