package talmevio;

public final class DebugUtil {

    // TGPAManager.init 执行完后置为 true, 之后的 init 调用直接返回
    public static boolean initialized = false;
    /**
     * Only ever turned on; nothing here turns it off again.
     */
    private static boolean debug = false;

    // 调试模式下云控配置从测试环境下载, 日志全部打印
    public static void enableDebug() {
        debug = true;
    }

    public static boolean isDebug() {
        return debug;
    }
}
