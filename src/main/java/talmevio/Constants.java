package talmevio;

public final class Constants {
    // 应用目录下有此文件时, 日志同时写入该文件
    public static final String LOG_FILE = "vmpdebug.log";
    // 应用目录下有此文件时, 开启调试模式
    public static final String DEBUG_FILE = "vmpdebug";
}
