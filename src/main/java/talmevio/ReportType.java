package talmevio;

/**
 * The constant's name is sent as the event type, so renaming one changes what is reported.
 */
public enum ReportType {
    // 初始化 (及其中的云控下载) 埋点
    VMP_INIT,
    // XID 与用户信息埋点
    VMP_REPORT_UNIQUE_ID
}
