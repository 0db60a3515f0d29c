/*
 * Collects device and network identifiers for reporting, caching most of them in string fields
 * where an empty string means not yet read. A single eager instance is built at class load. Its
 * constructor registers the instance with NetworkMonitor, records the current connection type and
 * starts OAID setup, and the two listener callbacks recompute the connection type afterwards. The
 * IMEI, IMSI, Android ID and MAC getters first consult CollectConfig, and the phone identifiers
 * also need a phone-state permission check; when a step is refused or fails, the getter logs it
 * and returns whatever its field holds. NAND, CPU and OS details come from sysfs files, a spawned
 * cat of /proc/cpuinfo and Build constants.
 */
package com.tencent.ydkbeacon.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ydkbeacon.base.net.monitor.NetworkMonitor;
import com.tencent.ydkbeacon.config.CollectConfig;
import com.tencent.ydkbeacon.config.StrategyConfig;
import com.tencent.ydkbeacon.core.util.BeaconLogger;
import com.tencent.ydkbeacon.core.util.CommonUtils;
import com.tencent.ydkqmsp.sdk.u.U;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Enumeration;

public class DeviceInfo implements NetworkMonitor.NetworkListener {
    /**
     * Created eagerly during class initialization, so the constructor's registration and detection
     * run the first time the class is touched; getInstance only hands this object back.
     */
    protected static DeviceInfo INSTANCE = new DeviceInfo();
    /**
     * Read once, when the instance is built, before the constructor body runs; every
     * system-service lookup below goes through this context.
     */
    private final Context context = ContextHolder.getInstance().getContext();
    private String androidId = "";
    private String osVersion = "";
    private String imei = "";
    private String imsi = "";
    private String macAddress = "";
    private String cpuInfo = "";
    private String nandInfo = "";
    private String deviceModel = "";
    private String imeiCache = "";
    /**
     * Rewritten by updateNetworkType on construction and on each NetworkMonitor callback; values
     * are "wifi", "2G", "3G", "4G", "unknown" or "unknown_" plus a TelephonyManager code.
     */
    private String networkType = "";
    /**
     * Package-private, so other classes in this package can assign it; stays empty if initOaid
     * throws before assigning it.
     */
    String oaid = "";

    private DeviceInfo() {
        NetworkMonitor.register(context, this);
        updateNetworkType();
        initOaid();
    }


    public static synchronized DeviceInfo getInstance() {
        return INSTANCE;
    }


    /**
     * Formats each byte as two uppercase hex digits plus a colon, then drops the trailing colon:
     * {0x0A, 0xFF} gives "0A:FF", and an empty array gives an empty builder because the delete is
     * skipped.
     */
    private StringBuilder bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : bytes) {
            buf.append(String.format("%02X:", aByte));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf;
    }

    private void initOaid() {
        // The "storageOAID" strategy value decides the flag passed to U.a, with true given to
        // parseBoolean as the fallback.
        boolean isCollectOaid = CommonUtils.parseBoolean(StrategyConfig.getInstance().getValue("storageOAID"), true);
        // Any Throwable from the three U calls is logged and the remaining calls are skipped,
        // leaving oaid as it was.
        try {
            U.a(context, isCollectOaid, BeaconLogger.isDebug());
            U.a(new OaidCallback(this));
            oaid = U.a(context);
        } catch (Throwable e) {
            BeaconLogger.error(e);
        }
    }

    private void updateNetworkType() {
        networkType = detectNetworkType();
    }

    private String detectNetworkType() {
        // The local shadows the field; updateNetworkType assigns the returned value.
        String networkType = "unknown";
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a connectivity service or an active network the result is "unknown".
            if (null == connectivityManager) {
                return "unknown";
            }

            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (null == activeNetInfo) {
                return "unknown";
            }

            // Active networks other than Wi-Fi or mobile, such as Ethernet, fall through and keep
            // "unknown".
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    switch (tm.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4G";
                            break;
                        // Unlisted radio types keep their numeric code, for example NR becomes
                        // "unknown_20", so newer generations stay distinguishable.
                        default:
                            networkType = "unknown_" + tm.getNetworkType();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            BeaconLogger.error(e);
        }
        BeaconLogger.debug("[DeviceInfo] NetWork Type:" + networkType);
        return networkType;
    }

    public String getOsVersion() {
        // Build constants do not change while the process runs, so the first composed string, such
        // as "Android 13,level 33", is reused.
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }

        osVersion = "Android " + android.os.Build.VERSION.RELEASE + ",level " + android.os.Build.VERSION.SDK;
        BeaconLogger.debugFormat("[DeviceInfo] os version: %s", osVersion);
        return osVersion;
    }

    public String getImei() {
        // When collection is refused or context is null, the current field is returned unchanged
        // and nothing is read.
        if (!CollectConfig.getInstance().isCollectImei()) {
            BeaconLogger.debugFormat("[DeviceInfo] current collect imei be refused! isCollect Imei: %s", false);
        } else {
            if (context == null) {
                BeaconLogger.warn("[DeviceInfo] getImei but context is null!");
            } else {
                // Only a non-empty value counts as cached, so an empty result from a missing
                // permission or a null device id is retried on the next call.
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }

                if (PermissionChecker.canReadPhoneState(context)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        try {
                            // A null device id is stored as "" so callers never see null; if the
                            // call throws, imei keeps its empty value.
                            imei = tm.getDeviceId();
                            if (imei != null) {
                                imei = imei.toLowerCase();
                            } else {
                                imei = "";
                            }
                        } catch (Throwable e) {
                            BeaconLogger.info("[DeviceInfo] getDeviceId error!");
                            BeaconLogger.error(e);
                        }
                    }
                }
                BeaconLogger.info("[DeviceInfo] IMEI:" + imei);
            }
        }
        return imei;
    }

    /**
     * Mirrors getImei, reading the subscriber id instead and gated by the same IMEI collection
     * switch.
     */
    public String getImsi() {
        if (!CollectConfig.getInstance().isCollectImei()) {
            BeaconLogger.debugFormat("[DeviceInfo] current collect imei be refused! isCollectImei: %s", false);
        } else {
            if (context == null) {
                BeaconLogger.warn("[DeviceInfo] getImsi but context == null!");
            } else {
                if (!TextUtils.isEmpty(imsi)) {
                    return imsi;
                }

                if (PermissionChecker.canReadPhoneState(context)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        try {
                            imsi = tm.getSubscriberId();
                            if (imsi != null) {
                                imsi = imsi.toLowerCase();
                            } else {
                                imsi = "";
                            }
                        } catch (Throwable e) {
                            BeaconLogger.info("[DeviceInfo] getSubscriberId error!");
                            BeaconLogger.error(e);
                        }
                    }
                }
                BeaconLogger.debug("[DeviceInfo] imsi:" + imsi);
            }
        }
        return imsi;
    }

    public String getAndroidId() {
        // The cache is checked before the config switch, so an id read earlier is still returned
        // after collection is turned off.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        if (!CollectConfig.getInstance().isCollectAndroidId()) {
            BeaconLogger.debugFormat("[DeviceInfo] current collect androidId be refused! isAndroidId: %s", false);
        } else {
            // Lowercased, with null replaced by "", matching the other identifiers.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                androidId = androidId.toLowerCase();
            } else {
                androidId = "";
            }
            BeaconLogger.info("[DeviceInfo] Android ID:" + androidId);
        }
        return androidId;
    }

    public String getMacAddress() {
        if (!CollectConfig.getInstance().isCollectMac()) {
            BeaconLogger.debugFormat("[DeviceInfo] current collect mac be refused! isCollectMAC: %s", false);
        } else {
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }

            try {
                // From API 23 (M) the MAC is read from sysfs or NetworkInterface; older releases
                // ask WifiManager.
                if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.M) {
                    String[] paths = {"/sys/class/net/wlan0/address", "/sys/devices/virtual/net/wlan0/address"};
                    // The first path whose trimmed content is non-empty wins; if both are empty,
                    // macAddress ends up "" and the interface scan below runs.
                    for (String path : paths) {
                        macAddress = CommonUtils.readFile(path).trim();
                        if (macAddress.length() > 0) {
                            macAddress = macAddress.toLowerCase();
                            break;
                        }
                    }
                    if ("".equals(macAddress)) {
                        // Fallback takes the first interface named wlan0 with a non-empty hardware
                        // address; this value comes from bytesToHex and so is uppercase, unlike
                        // the lowercased file and WifiManager values.
                        Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
                        if (netInterfaces != null) {
                            while (netInterfaces.hasMoreElements()) {
                                NetworkInterface netInterface = netInterfaces.nextElement();
                                byte[] addr = netInterface.getHardwareAddress();
                                if ("wlan0".equals(netInterface.getName()) && addr != null && addr.length != 0) {
                                    macAddress = bytesToHex(addr).toString();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (null != wifiMgr) {
                        WifiInfo info = wifiMgr.getConnectionInfo();
                        if (null != info && info.getMacAddress() != null) {
                            macAddress = info.getMacAddress();
                            macAddress = macAddress.toLowerCase();
                        }
                    }
                }
            } catch (Throwable e) {
                BeaconLogger.error(e);
            }
            BeaconLogger.debug("[DeviceInfo] Mac Address:" + macAddress);
        }
        return macAddress;
    }


    /**
     * Not cached: the three sysfs files are reread on every call.
     */
    public String getNandInfo() {
        BufferedReader reader = null;
        StringBuilder buf = new StringBuilder();

        try {
            reader = new BufferedReader(new FileReader(new File("/sys/block/mmcblk0/device/type")));
            // readLine returns null on an empty file, and StringBuilder appends that as the text
            // "null".
            buf.append(reader.readLine());
        } catch (Exception e) {
            BeaconLogger.warn("getNandInfo error");
        } finally {
            CommonUtils.closeQuietly(reader);
        }

        // The separators are appended whatever the reads do, so the result has at least two
        // commas; if all three reads fail it is ",,".
        buf.append(",");
        try {
            reader = new BufferedReader(new FileReader(new File("/sys/block/mmcblk0/device/name")));
            buf.append(reader.readLine());
        } catch (Exception e) {
            BeaconLogger.warn("getNandInfo error");
        } finally {
            CommonUtils.closeQuietly(reader);
        }

        buf.append(",");
        try {
            reader = new BufferedReader(new FileReader(new File("/sys/block/mmcblk0/device/cid")));
            buf.append(reader.readLine());
        } catch (Exception e) {
            BeaconLogger.warn("getNandInfo error");
        } finally {
            CommonUtils.closeQuietly(reader);
        }

        String result = buf.toString();
        BeaconLogger.debug("[DeviceInfo] Nand Info:" + result);
        return result;
    }

    /**
     * Not cached; each call spawns a cat of /proc/cpuinfo and returns the trimmed text after the
     * first colon of the first line containing "Processor" (case-sensitive), or "" if none
     * matches.
     */
    public String getCpuInfo() {
        BufferedReader cpuReader = null;
        Process process = null;
        String processor = "";
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/cat", "/proc/cpuinfo"});
            cpuReader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8")));
            while (true) {
                String line = cpuReader.readLine();
                if (line != null) {
                    if (!line.contains("Processor")) {
                        continue;
                    } else {
                        // For example "Processor\t: AArch64 Processor rev 4" yields "AArch64
                        // Processor rev 4"; a line without a colon gives indexOf -1, so the whole
                        // line is returned trimmed.
                        processor = line.substring(line.indexOf(":") + 1).trim();
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Throwable e) {
            BeaconLogger.error(e);
        } finally {
            // The reader is closed and the process destroyed on every path, including the early
            // break, so the child process does not outlive the call.
            CommonUtils.closeQuietly(cpuReader);
            if (process != null) {
                process.destroy();
            }
        }
        return processor;
    }

    /**
     * Both NetworkMonitor callbacks simply redetect, so networkType reflects the connection at the
     * latest notification.
     */
    @Override
    public void onNetworkChanged() {
        updateNetworkType();
    }

    @Override
    public void onNetworkRestored() {
        updateNetworkType();
    }


    /**
     * Returns the field as it stands, which is empty if initOaid failed before assigning it.
     */
    public String getOaid() {
        return oaid;
    }
}
