/*
 * Turns a finished patch task into a flat map of coded report fields and hands it, by reflection,
 * to com.tencent.beacon.event.UserAction.onUserAction under the event name TMUpdateSDKTaskInfo. A
 * caller gets the shared instance and obtains a ReportTask from createTask. The caller then fills
 * in its timing and result fields and passes it to report, which builds the map, sends it and
 * drops the task from the pending map. Values come from the task, from static PatchConfig and
 * PatchEnvironment fields and from the NetworkProbe singleton. A readable summary is also appended
 * to apkupdate.log when file logging is on.
 */
package com.tencent.yybsdk.apkpatch.stats;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.yybsdk.apkpatch.PatchConfig;
import com.tencent.yybsdk.apkpatch.support.env.PatchEnvironment;
import com.tencent.yybsdk.apkpatch.support.ApkPatchLogger;
import com.tencent.yybsdk.apkpatch.support.EocdHasher;
import com.tencent.yybsdk.apkpatch.support.FileDigester;
import com.tencent.yybsdk.apkpatch.support.NetworkProbe;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatReporter {
    private static StatReporter instance;
    /**
     * Holds tasks by task id from createTask until report removes them; ConcurrentHashMap rejects
     * null keys, so a task id must not be null.
     */
    private ConcurrentHashMap pendingTasks = new ConcurrentHashMap();
    /**
     * Static and changed only inside generateTaskId, so ids made in the same millisecond still
     * differ by their trailing count.
     */
    private static int taskCounter = 0;

    private StatReporter() {
    }

    /**
     * The 32 and 64 checks must come before the plain "patch" check, since both names contain it.
     * Example: a url ending in x.patch64 gives 64, one with only "patch" gives 2, and any other
     * gives -1; a null url throws.
     */
    private int parsePatchType(String url) {
        if (url.contains("patch32")) {
            return 32;
        }
        if (url.contains("patch64")){
            return 64;
        }
        return url.contains("patch") ? 2 : -1;
    }

    /**
     * Lazy singleton, synchronized so concurrent first calls share one instance.
     */
    public static synchronized StatReporter getInstance() {
        if (instance == null) {
            instance = new StatReporter();
        }
        return instance;
    }

    /**
     * Example: with paramB33 "abc", the first id made at 1700 ms is "abc_1700-0" and the next one
     * made in that millisecond is "abc_1700-1".
     */
    private synchronized String generateTaskId() {
        return PatchConfig.paramB33 + "_" + System.currentTimeMillis() + "-" + taskCounter++;
    }

    private HashMap buildReportParams(ReportTask task) {
        // LinkedHashMap keeps insertion order, so the map and its logged text list fields in the
        // order they are put. Optional text fields (B3, B5, B26, B33) are URL-encoded as UTF-8 and
        // left out when empty or when encoding fails.
        HashMap params = new LinkedHashMap();
        params.put("B1", task.taskId);
        params.put("B2", "" + PatchConfig.paramB2);

        if (!TextUtils.isEmpty(PatchConfig.paramB3)) {
            try {
                params.put("B3", URLEncoder.encode(PatchConfig.paramB3, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        params.put("B4", "v1.8.5");

        if (!TextUtils.isEmpty(NetworkProbe.getInstance().getSdkInfo())) {
            try {
                params.put("B5", URLEncoder.encode(NetworkProbe.getInstance().getSdkInfo(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        params.put("B6", task.packageName);
        params.put("B7", "" + task.paramB7);
        params.put("B8", "" + task.paramB8);
        params.put("B9", "" + task.paramB9);
        params.put("B10", task.paramB10);
        params.put("B11", "" + task.paramB11);
        params.put("B12", task.paramB12);
        params.put("B13", "" + task.downloadStartTime);
        params.put("B14", "" + task.downloadEndTime);
        params.put("B15", "" + task.paramB15);
        params.put("B16", "" + task.paramB16);
        params.put("B17", "" + task.paramB17);
        params.put("B18", "" + task.paramB18);
        params.put("B19", "" + task.paramB19);
        params.put("B20", "" + task.startTime);
        params.put("B21", "" + task.endTime);
        params.put("B22", "" + task.paramB22);
        params.put("B23", "" + task.paramB23);
        params.put("B24", "" + task.paramB24);
        params.put("B25", "" + task.errorCode);

        // Stays empty unless the task succeeded, so for a failed task the file log shows an empty
        // local hash.
        String cutEocdMd5New = "";
        String encodedMsg = "";
        if (!TextUtils.isEmpty(task.errorMessage)) {
            try {
                encodedMsg = URLEncoder.encode(task.errorMessage, "UTF-8");
                // The 1000-character cap applies to the encoded text, which can be longer than the
                // raw message.
                if (encodedMsg.length() > 1000) {
                    encodedMsg = encodedMsg.substring(0, 1000);
                }
                params.put("B26", encodedMsg);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // -1 means no algorithm was set; the type parsed from the url is written back into the
        // task as well as reported.
        if (task.algorithm == -1) {
            task.algorithm = parsePatchType(task.url);
        }

        params.put("B27", "" + task.algorithm);
        params.put("B29", "" + NetworkProbe.getInstance().getNetworkType());
        params.put("B31", "" + task.resultCode);
        params.put("B32", task.paramB32);

        if (!TextUtils.isEmpty(PatchConfig.paramB33)) {
            try {
                params.put("B33", URLEncoder.encode(PatchConfig.paramB33, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        params.put("B34", task.paramB34);
        params.put("B37", task.url);

        // Result code 0 marks success, and only then is the patched file hashed and the durations
        // added. Example: start 5000, end 8000 and download end 4000 give B46 = 3000 and B47 =
        // 4000.
        if (task.resultCode == 0) {
            cutEocdMd5New = EocdHasher.cutEocdMd5(task.patchedApkPath);
            if (TextUtils.isEmpty(cutEocdMd5New)) {
                // An empty hash is replaced by a note saying whether the patched file exists, so
                // B38 still carries a reason.
                cutEocdMd5New = "cutEocdMd5New empty,exists:" + new File(task.patchedApkPath).exists();
            }

            params.put("B38", cutEocdMd5New);
            params.put("B46", (task.endTime - task.startTime) + "");
            params.put("B47", (task.endTime - task.downloadEndTime) + "");
        }

        params.put("B45", task.paramB45);
        params.put("B48", task.serverApkCutEocdMd5);
        // serverApkCutEocdMd5 must be non-null, both here and in the file log below, where equals
        // is called on it whatever the result code.
        if (task.resultCode == 0){
            params.put("B49", task.serverApkCutEocdMd5.equals(cutEocdMd5New) ? "1" : "0");
        }
        // The B50 to B56 device and step details are sent only for the 64-bit patch type.
        if (task.algorithm == 64){
            params.put("B50",task.downloadStartTime + ","+task.paramB50Part2+ ","+task.paramB50Part3+ ","+task.paramB50Part4+ ","+task.paramB50Part5+ "," + task.paramB50Part6 + "," + task.paramB50Part7);
            params.put("B51",Build.HARDWARE + "," + PatchEnvironment.primaryAbi + ","
                    + PatchEnvironment.processorCount + "," + PatchEnvironment.board);
            params.put("B52", PatchEnvironment.totalMemoryMb + "");
            params.put("B54", task.paramB54 + "");
            params.put("B55", task.paramB55 + "");
            params.put("B56",task.paramB56Part1 + "," + task.paramB56Part2 +"," + task.paramB56Part3 +"," + task.paramB56Part4);
        }
        params.put("B53", task.paramB53+"");
        params.put("B57", NetworkProbe.getInstance().getNetworkDescription());
        // A negative error code adds a digest of paramB58Source.
        if (task.errorCode < 0) {
            params.put("B58", FileDigester.digest(task.paramB58Source));
        }
        ApkPatchLogger.debug("StatisticsManager", params.toString());

        // Written only when ApkPatchLogger.fileLogEnabled is set; each Date prints in the device's
        // default time zone.
        ApkPatchLogger.logToFile("TMUpdateSDKTaskInfo", "apkupdate.log", "ApkPatchLog :\n {mPackageName:" + task.packageName +
                ",\n mAlgorithm:" + task.algorithm +
                ",\n mDownloadStartTime:" + new Date(task.downloadStartTime) +
                ",\n mDownloadEndTime:" + new Date(task.downloadEndTime) +
                ",\n mStartTime:" + new Date(task.startTime) +
                ",\n mEndTime:" + new Date(task.endTime) +
                ",\n costTime:" + (task.endTime - task.startTime) +
                ",\n feelTime:" + (task.endTime - task.downloadEndTime) +
                ",\n SeverApkCutEocdMd5:" + task.serverApkCutEocdMd5 +
                ",\n PatchApkCutEocdMd5:" + cutEocdMd5New +
                ",\n MD5Check:" + task.serverApkCutEocdMd5.equals(cutEocdMd5New) +
                ",\n url:" + task.url +
                ",\n mErrorCode:" + task.errorCode +
                ",\n mResultCode:" + task.resultCode +
                ",\n encodeMsg:" + encodedMsg + ",}");

        return params;
    }

    /**
     * A non-null TaskParams supplies the id and the descriptive fields, while timing, result and
     * algorithm fields keep their ReportTask defaults until the caller sets them. A null argument
     * gets a generated id. In both cases the task is tracked in pendingTasks.
     */
    public ReportTask createTask(TaskParams taskInfo) {
        ReportTask task = new ReportTask();
        if (taskInfo != null) {
            task.taskId = taskInfo.taskId;
            task.packageName = taskInfo.packageName;
            task.paramB7 = taskInfo.paramB7;
            task.paramB8 = taskInfo.paramB8;
            task.paramB9 = taskInfo.paramB9;
            task.paramB10 = taskInfo.paramB10;
            task.paramB11 = taskInfo.paramB11;
            task.paramB12 = taskInfo.paramB12;
            task.paramB19 = taskInfo.paramB19;
            task.paramB18 = taskInfo.paramB18;
            task.paramB15 = taskInfo.paramB15;
            task.paramB32 = taskInfo.paramB32;
            task.paramB34 = taskInfo.paramB34;
            task.url = taskInfo.url;
            task.paramB45 = taskInfo.paramB45;
        } else {
            task.taskId = generateTaskId();
        }

        pendingTasks.put(task.taskId, task);
        return task;
    }

    public void report(ReportTask task) {
        if (task != null) {
            boolean success = false;
            if (task.resultCode == 0) {
                success = true;
            }
            try {
                // The class is looked up by name at run time. A missing class or method, a failure
                // inside buildReportParams and any error from the call are all caught here and
                // only printed.
                Class.forName("com.tencent.beacon.event.UserAction").getDeclaredMethod("onUserAction", String.class, Boolean.TYPE, Long.TYPE, Long.TYPE, Map.class, Boolean.TYPE).invoke(null, "TMUpdateSDKTaskInfo", true, 0, 0, buildReportParams(task), success);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Runs after the attempt whatever its outcome, so the task leaves the pending map even
            // when sending failed.
            pendingTasks.remove(task.taskId);
        }
    }
}
