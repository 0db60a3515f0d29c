package talmevio;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ReportManager {

    public enum ReportMode {
        // 立即上报
        ReportNow
    }

    private static Executor executor;

    // 初始化埋点上报: 上报在一个后台线程上依次发送; init 之前的上报被丢弃
    public static synchronized void init() {
        if (executor == null) {
            // One thread sends reports in the order they were made.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void report(ReportType type, ReportMode mode, HashMap data) {
        if (executor == null) {
            Logger.warn("TGPA", "report " + type + " before init, dropped.");
            return;
        }
        // Serialized on the caller's thread, so later changes to the map don't reach the report.
        // mode only shows in the log line.
        String eventData = new JSONObject(data).toString();
        Logger.log("report " + type + " " + mode + ": " + eventData);
        new EventReporter().executeOnExecutor(executor, type.name(), eventData);
    }
}
