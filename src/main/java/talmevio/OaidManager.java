package talmevio;

import com.tencent.tgpa.simple.Callback;

public final class OaidManager {

    // 最近取到的厂商 OAID, 未取到时为空串
    public static String oaid = "";
    private final Callback callback;

    public OaidManager(Callback callback) {
        this.callback = callback;
    }

    /**
     * Static, so the last result is shared by every manager; the listener sets it before
     * reporting.
     */
    public static String getOAID() {
        return oaid;
    }

    /**
     * Hands the result to the app's callback: 1 an OAID was got, 0 none (vendor not supported or
     * nothing returned), -1 no context, -2 disabled, -3 an exception.
     */
    public void reportResult(int code) {
        Logger.log("TGPA_MID", "oaid result: " + code);
        // Without a callback the result is only logged.
        if (callback != null) {
            callback.onResult(code, oaid);
        }
    }
}
