/*
 * Reports the device's current connection for statistics: a numeric type, a text description with
 * the Wi-Fi name or cell identity, and an SDK info string. The process-wide instance gets its
 * Context through initialize. On the first call with a non-null context, initialize also runs
 * PatchEnvironment.init and builds the SDK info once. getNetworkType returns 0 while no Context is
 * set, but getCellInfo uses the context directly, so initialize has to come first.
 */
package com.tencent.yybsdk.apkpatch.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.tencent.yybsdk.apkpatch.support.env.PatchEnvironment;
import com.tencent.yybsdk.apkpatch.support.env.SdkInfoProvider;

import java.util.List;

public class NetworkProbe {
    private static NetworkProbe instance = null;
    /**
     * Replaced by every initialize call, even with null, and every system service lookup goes
     * through it.
     */
    private Context context;
    private boolean initialized = false;
    /**
     * Static and empty until the first successful initialization; getSdkInfo returns it as is.
     */
    private static String sdkInfo = "";
    private static int initCount = 0;

    private NetworkProbe() {
    }

    public static synchronized NetworkProbe getInstance() {
        NetworkProbe networkProbe;
        synchronized (NetworkProbe.class) {
            if (instance == null) {
                instance = new NetworkProbe();
            }
            networkProbe = instance;
        }
        return networkProbe;
    }

    /**
     * A null context returns false and leaves the probe uninitialized, so a later call with a real
     * context still runs setup. Setup runs once per instance, so later contexts do not rebuild the
     * info.
     */
    private boolean ensureInitialized(Context context) {
        if (context == null) {
            return false;
        }
        if (!initialized) {
            PatchEnvironment.init(context);
            sdkInfo = new SdkInfoProvider().buildInfo(context, "100", "TMUpdateSDK", "100", "", "NA", PatchEnvironment.environmentType.ordinal());
            initCount = 0;
            initialized = true;
        }
        return true;
    }

    public void initialize(Context context) {
        this.context = context;
        ensureInitialized(context);
    }

    public int getNetworkType() {
        try {
            if (context == null) {
                return 0;
            }
            // Without ACCESS_NETWORK_STATE the type is reported as 0, the same as no connection.
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_DENIED) {
                return 0;
            }
            NetworkInfo activeInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeInfo == null) {
                return 0;
            }
            int activeType = activeInfo.getType();
            // Codes: 1 for Wi-Fi, 2 for GPRS, EDGE or CDMA, 4 for LTE and 3 for any other mobile
            // subtype. Other connection types, no connection and any exception give 0.
            if (activeType == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            if (activeType == ConnectivityManager.TYPE_MOBILE) {
                int subtype = activeInfo.getSubtype();
                if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                        || subtype == TelephonyManager.NETWORK_TYPE_CDMA) {
                    return 2;
                }
                // 19 is the LTE carrier aggregation subtype
                if (subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == 19) {
                    return 4;
                }
                return 3;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public String getCellInfo() {
        int mcc=-1;
        int mnc=-1;
        int lac = -1;
        int cid = -1;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        // The operator string is the three-digit MCC followed by the MNC, so "31026" gives mcc 310
        // and mnc 26; strings of three characters or fewer leave both at -1.
        if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
            mcc = Integer.parseInt(operator.substring(0, 3));
            mnc = Integer.parseInt(operator.substring(3));
        }

        // On LTE the tracking area code and cell id come from the first reported cell. Other
        // networks use the legacy cell location for the phone type, and values that cannot be read
        // stay -1.
        if (getNetworkType() == 4) {
            List<CellInfo> cellInfos = tm.getAllCellInfo();
            if (cellInfos != null && cellInfos.size() > 0) {
                CellInfo cellInfo = cellInfos.get(0);
                if (cellInfo instanceof CellInfoLte) {
                    CellIdentityLte cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();
                    lac = cellIdentity.getTac();
                    cid = cellIdentity.getCi();
                }
            }
        } else {
            int phoneType = tm.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation gsmCell = (GsmCellLocation) tm.getCellLocation();
                if (gsmCell != null) {
                    lac = gsmCell.getLac();
                    cid = gsmCell.getCid();
                }
            } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation cdmaCell = (CdmaCellLocation) tm.getCellLocation();
                if (cdmaCell != null) {
                    lac = cdmaCell.getNetworkId();
                    cid = cdmaCell.getBaseStationId();
                }

            }
        }
        // Example: "310:26:-1:-1" when the cell could not be located.
        return mcc + ":" + mnc + ":" + lac + ":" + cid;
    }

    public String getNetworkDescription() {
        String networkDescription = "";
        int networkType = getNetworkType();
        if (networkType == 0) {
            return networkDescription;
        } else if (networkType == 1) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiSsid = "";
            if (wifiInfo != null) {
                wifiSsid = wifiInfo.getSSID();
            }
            // getSSID wraps a readable name in double quotes, which are stripped here, so a
            // network named Home gives "1:Home".
            networkDescription = networkType + ":" + wifiSsid.replace("\"", "");
        } else {
            // Mobile types append the cell string, as in "4:310:26:100:200".
            networkDescription = networkType + ":" + getCellInfo();
        }
        return networkDescription;
    }

    public String getSdkInfo() {
        return sdkInfo;
    }
}
