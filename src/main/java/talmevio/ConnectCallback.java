package talmevio;

/**
 * Called once per fetch, after the vendor service has been unbound.
 */
public interface ConnectCallback {
    // 厂商服务返回的 OAID, 未取到时为 null 或空串
    void onResult(String oaid);
}
