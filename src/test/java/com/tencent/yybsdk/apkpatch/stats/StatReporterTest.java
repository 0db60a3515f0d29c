package com.tencent.yybsdk.apkpatch.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.beacon.event.UserAction;
import com.tencent.yybsdk.apkpatch.PatchConfig;
import com.tencent.yybsdk.apkpatch.support.ApkPatchLogger;
import com.tencent.yybsdk.apkpatch.support.NetworkProbe;
import com.tencent.yybsdk.apkpatch.support.env.PatchEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    @Test
    public void reportSendsBKeysFromTaskTimerAndProbe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The network permission lets NetworkProbe read the active connection; this Wi-Fi setup
        // gives the B29 and B57 values checked below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("GameNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        NetworkProbe.getInstance().initialize(app);
        ApkPatchLogger.logEnabled = true;
        // File logging is enabled so apkupdate.log is written and can be read at the end.
        ApkPatchLogger.fileLogEnabled = true;
        // A static value that surfaces as B33.
        PatchConfig.paramB33 = "yyb";

        EventTimer timer = new EventTimer();
        // Event 1 is started before sub-event 10000 and stopped after it, so the patch time spans
        // the download time, as checked last.
        timer.startEvent(1);
        timer.startEvent(1, 10000);
        // Sleeping 5 ms makes the download's total time at least 5.
        Thread.sleep(5);
        timer.stopEvent(1, 10000);
        timer.stopEvent(1);
        EventRecord download = timer.getEventRecord(1, 10000);
        EventRecord patch = timer.getEventRecord(1);

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The zip comment is stored in the end-of-central-directory record, which the MD5
            // below leaves out.
            out.setComment("channel_7");
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        byte[] apk = zip.toByteArray();
        File apkFile = new File(app.getCacheDir(), "patched.apk");
        Files.write(apkFile.toPath(), apk);

        TaskParams params = new TaskParams();
        params.taskId = "task-1";
        params.packageName = "com.example.game";
        params.paramB15 = 15;
        params.paramB18 = 18;
        params.url = "http://127.0.0.1/update.patch64";
        ReportTask task = StatReporter.getInstance().createTask(params);
        task.downloadStartTime = download.getStartTime();
        task.downloadEndTime = download.getEndTime();
        task.startTime = patch.getStartTime();
        task.endTime = patch.getEndTime();
        task.resultCode = 0;
        task.patchedApkPath = apkFile.getPath();
        StringBuilder md5 = new StringBuilder();
        // The record is 22 bytes plus its comment, so "channel_7" trims 31 bytes from the end
        // before hashing.
        for (byte b : MessageDigest.getInstance("MD5").digest(Arrays.copyOf(apk, apk.length - 22 - "channel_7".length()))) {
            md5.append(String.format("%02x", b));
        }
        task.serverApkCutEocdMd5 = md5.toString();
        StatReporter.getInstance().report(task);

        Map<String, String> b = UserAction.last("TMUpdateSDKTaskInfo");
        assertEquals("true", b.get("A_success"));
        assertEquals("task-1", b.get("B1"));
        assertEquals("15", b.get("B15"));
        assertEquals("18", b.get("B18"));
        assertEquals("64", b.get("B27"));
        assertEquals("yyb", b.get("B33"));
        // This is the server MD5 echoed back; because it matches the APK's cut hash, the log shows
        // MD5Check:true.
        assertEquals(md5.toString(), b.get("B38"));
        assertEquals("1", b.get("B49"));
        assertEquals("" + download.getStartTime(), b.get("B13"));
        assertEquals("" + patch.getStartTime(), b.get("B20"));
        assertEquals("" + (patch.getEndTime() - patch.getStartTime()), b.get("B46"));
        assertTrue(b.get("B50").startsWith(download.getStartTime() + ",0,"));
        assertEquals("1", b.get("B29"));
        assertEquals("1:GameNet", b.get("B57"));
        // B5 is URL-encoded: %3D stands for '=' and %26 for '&'.
        assertTrue(b.get("B5").startsWith("sdkid%3D100%26sdkname%3DTMUpdateSDK"));
        String log = new String(Files.readAllBytes(new File(PatchEnvironment.getLogDir(), "apkupdate.log").toPath()), "UTF-8");
        assertTrue(log.contains("MD5Check:true"));
        assertTrue(patch.getTotalTime() >= download.getTotalTime() && download.getTotalTime() >= 5);
    }

    @Test
    public void timerAddsRestartsAggregatesSubEventsAndRefusesUnknownOnes() throws Exception {
        EventTimer timer = new EventTimer();
        // The sub-event starts without event 2 ever being started itself.
        timer.startEvent(2, 10001);
        Thread.sleep(3);
        timer.stopEvent(2, 10001);
        long first = timer.getEventRecord(2, 10001).getTotalTime();
        timer.startEvent(2, 10001);
        Thread.sleep(3);
        timer.stopEvent(2, 10001);
        EventRecord sub = timer.getEventRecord(2, 10001);
        // Restarting a sub-event adds to its total instead of replacing it.
        assertTrue(sub.getTotalTime() >= first + 3);

        timer.startEvent(2, 10002);
        timer.stopEvent(2, 10002);
        EventRecord all = timer.getEventRecord(2);
        // The parent's total is the sum of its sub-events, and its start is the earliest sub-event
        // start, here 10001's.
        assertEquals(sub.getTotalTime() + timer.getEventRecord(2, 10002).getTotalTime(), all.getTotalTime());
        assertEquals(sub.getStartTime(), all.getStartTime());

        timer.startEvent(7);
        timer.startEvent(2, 99);
        // Events 7 and 99 were started but have no record, and a pair never started also gives
        // null.
        assertNull(timer.getEventRecord(7));
        assertNull(timer.getEventRecord(2, 99));
        assertNull(timer.getEventRecord(3, 10000));
    }
}
