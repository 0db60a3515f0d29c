/*
 * Loads the cloud control config from a JSON file in the app data directory, then refreshes it
 * from a server on a background thread no more than once every six hours per process.
 * ConfigDownloader sends device details in the query, passes the response's "data" field to
 * ConfigParser, and on success overwrites the same file, so a later checkCloudConfig call loads
 * it. Each download run ends with a timing report and a log line describing its CheckResult.
 */
package talmevio;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 云控主逻辑控制类
 *
 */
public final class CloudChecker {

    /**
     * Holds the time in milliseconds when the last download started; it is 0 until the first check
     * and is static, so the throttle applies across all callers in the process.
     */
    private static long lastCheckTime;


    /**
     * The local file is parsed synchronously on the caller's thread before any download; a missing
     * or unreadable file is only logged.
     */
    public static void checkCloudConfig() {
        boolean success = false;

        String localCloudConfigPath = AppInfo.getDataDir() + File.separator + "vmpcloudconfig.json";
        if (FileUtil.exists(localCloudConfigPath)) {
            try {
                Logger.log("start to load local config . ");
                success = ConfigParser.getInstance().parse(FileUtil.read(localCloudConfigPath));
                Logger.log(success ? "parse local cloud config parse success." : "parse local cloud config parse exception, ple check it's content.");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("read local cloud config exception.");
            }
        } else {
            Logger.log("no local cloud config was found.");
        }


        // The interval is 6 * 60 * 60 * 1000 = 21,600,000 ms. The timestamp is set before the
        // thread starts, so a failed download still blocks retries until the interval passes.
        if (lastCheckTime == 0 || System.currentTimeMillis() - lastCheckTime > 6 * 60 * 60 * 1000) {
            lastCheckTime = System.currentTimeMillis();
            new Thread(new ConfigDownloader()).start();
        }
    }

    /**
     * 配置文件下载线程
     */
    private static final class ConfigDownloader implements Runnable {
        /**
         * Starts as SUCCESS and is overwritten when a failure is detected; a reporting failure
         * replaces any earlier value.
         */
        private CheckResult result;

        private ConfigDownloader() {
            this.result = CheckResult.SUCCESS;
        }

        /**
         * Maps the final result to one log message; SUCCESS falls to the default branch.
         */
        private void logResult() {
            String msg;
            switch (this.result) {
                case DOWNLOAD_CONFIG_EXCEPTION:
                    msg = "download cloud config is null. ";
                    break;
                case DOWNLOAD_CONFIG_EMPTY:
                    msg = "download cloud config is empty. ";
                    break;
                case DOWNLOAD_CONFIG_CONTENT_ERROR:
                    msg = "download cloud config is error.";
                    break;
                case DOWNLOAD_CONFIG_CONTENT_NOT_JSON:
                    msg = "content is not json format.";
                    break;
                case DOWNLOAD_CODE_EXCEPTION:
                    msg = "download cloud config exception.";
                    break;
                case DOWNLOAD_REPORT_EXCEPTION:
                    msg = "report download result exception. ";
                    break;
                case PARSE_JSON_CONFIG_EXCEPTION:
                    msg = "parse cloud config exception.";
                    break;
                default:
                    msg = "download cloud config success.";

            }
            Logger.log(msg);
        }

        public final void run() {
            Logger.log("CloudChecker download config thread start.");
            long startTime = System.currentTimeMillis();
            HashMap reportMap = new HashMap();
            try {
                String baseUrl;
                // Debug builds use the test server, and either base address can be overridden
                // through a system property.
                if (DebugUtil.isDebug()) {
                    baseUrl = System.getProperty("tgpa.testcloud", "https://testcloud.tgpa.qq.com") + "/cloud_ctrl?";
                } else {
                    baseUrl = System.getProperty("tgpa.cloud", "https://cloud.tgpa.qq.com") + "/cloud_ctrl?";
                }

                String pkgName = AppInfo.getPackageName();
                String platform = "Android";


                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String osVersion = Build.VERSION.RELEASE;


                // Device values are concatenated directly into the query string, while the version
                // code and name are fixed.
                String urlString = baseUrl + "plat_type=" + platform
                        + "&os_version=" + osVersion
                        + "&manufacturer=" + manufacturer
                        + "&model=" + model
                        + "&pkg_name=" + pkgName
                        + "&ver_code=8"
                        + "&ver_name=1.0.8";


                Logger.log("request url: " + urlString);

                HttpClient httpClient = new HttpClient();
                httpClient.connectTimeout = 5000;
                httpClient.readTimeout = 5000;
                final String content = httpClient.get(urlString);
                if (content == null) {
                    this.result = CheckResult.DOWNLOAD_CONFIG_EXCEPTION;
                } else if (content.isEmpty()) {
                    this.result = CheckResult.DOWNLOAD_CONFIG_EMPTY;
                } else {
                    Logger.log("CloudChecker download config content: " + content);
                    try {
                        JSONObject origin = new JSONObject(content);
                        // optInt yields 0 when "ret" is absent, so a response without it is
                        // treated as success.
                        if (origin.optInt("ret") != 0) {
                            this.result = CheckResult.DOWNLOAD_CONFIG_CONTENT_ERROR;
                        } else {
                            String originalData = origin.optString("data");
                            // The file is written only after ConfigParser accepts the data, so a
                            // rejected download leaves the previous local copy in place.
                            if (ConfigParser.getInstance().parse(originalData)) {

                                // 此处保存到本地文件, 和内存策略
                                String cloudConfigFilePath = AppInfo.getDataDir() + File.separator + "vmpcloudconfig.json";
                                FileOutputStream fos = new FileOutputStream(cloudConfigFilePath);
                                try {
                                    fos.write(originalData.getBytes());
                                } catch (Exception e) {
                                    Logger.log("FileUtil:saveFile: exception.");
                                    this.result = CheckResult.DOWNLOAD_CODE_EXCEPTION;
                                    return;
                                } finally {
                                    fos.close();
                                }
                                Logger.log("CloudChecker save config success.");
                                // Returning here still runs the outer finally block, so the report
                                // and log also happen on success, with the result left as SUCCESS.
                                return;
                            } else {
                                this.result = CheckResult.PARSE_JSON_CONFIG_EXCEPTION;
                            }
                        }
                    } catch (Exception e) {
                        // JSON errors and any other exception thrown inside this block are
                        // recorded as DOWNLOAD_CONFIG_CONTENT_NOT_JSON.
                        this.result = CheckResult.DOWNLOAD_CONFIG_CONTENT_NOT_JSON;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                this.result = CheckResult.DOWNLOAD_CODE_EXCEPTION;
            } finally {
                try {
                    long runTime = System.currentTimeMillis() - startTime;
                    // Only the run time goes into the report; the map carries no result code.
                    reportMap.put("run_time", String.valueOf(runTime));
                    Logger.log("CloudChecker download config thread run time: " + runTime);
                    ReportUtil.report(reportMap);
                } catch (Exception e) {
                    // A reporting failure overrides the download result, so the log then shows the
                    // report error instead of the download outcome.
                    this.result = CheckResult.DOWNLOAD_REPORT_EXCEPTION;
                }
                logResult();
            }
        }
    }
}
