package talmevio;

import android.os.Build;

import com.tencent.tgpa.simple.gradish.GradishWrapper;

import java.util.HashMap;

public final class ReportUtil {

    // 每条埋点都带的字段: 包名, 系统, 机型, OAID 和 XID
    public static void addCommonFields(HashMap map) {
        // Needs AppInfo.context set. These keys overwrite any the caller already put in the map.
        map.put("pkg_name", AppInfo.getPackageName());
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("oaid", OaidManager.getOAID());
        map.put("xid", GradishWrapper.getCommonUniqueID2WithoutFlag());
    }

    // 初始化过程中的统计 (如云控下载耗时) 随 VMP_INIT 立即上报
    public static void report(HashMap map) {
        // Fills the caller's map in place before sending, so the map keeps the common fields
        // afterwards.
        addCommonFields(map);
        ReportManager.report(ReportType.VMP_INIT, ReportManager.ReportMode.ReportNow, map);
    }
}
