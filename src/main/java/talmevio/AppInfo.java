package talmevio;

import android.content.Context;

import java.io.File;

/**
 * Every method reads context, so none may run before init sets it; called earlier, they throw
 * NullPointerException.
 */
public final class AppInfo {

    // 应用的 Context, 由 TGPAManager.init 设置; 为空表示尚未初始化
    public static Context context;

    // 日志文件和调试文件所在目录: 应用的外部文件目录, 不可用时为内部文件目录
    public static String getDir() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    // 应用的数据目录, 云控配置保存在这里
    public static String getDataDir() {
        return context.getApplicationInfo().dataDir;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
