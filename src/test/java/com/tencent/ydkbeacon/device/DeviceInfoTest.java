package com.tencent.ydkbeacon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.ydkbeacon.config.CollectConfig;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Checks DeviceInfo's ID getters against Robolectric's shadowed telephony, settings and Wi-Fi
 * services.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // DeviceInfo is made once per process; a fresh one binds this test's application
    private static DeviceInfo freshDeviceInfo() throws Exception {
        Constructor<DeviceInfo> constructor = DeviceInfo.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Switches IMEI, Android ID and MAC collection together. The getters check the switch on every
     * call, so a flip affects an existing instance.
     */
    private static void collect(boolean on) {
        CollectConfig.getInstance().setCollectImei(on);
        CollectConfig.getInstance().setCollectAndroidId(on);
        CollectConfig.getInstance().setCollectMac(on);
    }

    /**
     * CollectConfig is a process-wide singleton, so collection is turned back on for the tests
     * that follow.
     */
    @After
    public void collectAgain() {
        collect(true);
    }

    @Test
    public void gettersGiveIdsOnlyWhileCollectionIsOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("86400012AB");
        shadowOf(tm).setSubscriberId("46000XY");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9F3A77");
        DeviceInfo info = freshDeviceInfo();
        // The OAID is 36 characters long even though nothing here supplies one.
        assertEquals(36, info.getOaid().length());
        assertTrue(info.getOsVersion().startsWith("Android ") && info.getOsVersion().endsWith(",level " + Build.VERSION.SDK_INT));

        collect(false);
        // With collection off, every getter answers "" and never null.
        assertEquals("", info.getImei());
        assertEquals("", info.getImsi());
        assertEquals("", info.getAndroidId());
        assertEquals("", info.getMacAddress());

        collect(true);
        // Values come back lowercased, for example "86400012AB" becomes "86400012ab".
        assertEquals("86400012ab", info.getImei());
        assertEquals("46000xy", info.getImsi());
        assertEquals("9f3a77", info.getAndroidId());
        // The NAND info holds exactly two commas, that is three fields.
        assertEquals(2, info.getNandInfo().length() - info.getNandInfo().replace(",", "").length());
    }

    @Test
    public void imeiNeedsThePhoneStatePermission() throws Exception {
        // Without READ_PHONE_STATE the IMEI is "", even though the device ID is set.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86400012AB");
        assertEquals("", freshDeviceInfo().getImei());
    }

    @Test
    public void macFromWifiInfoBeforeMarshmallowIsLowerCasedAndNeverNull() throws Exception {
        String sdk = Build.VERSION.SDK;
        // SDK "22" selects the pre-Marshmallow WifiInfo path. The finally block restores it,
        // because the static field would otherwise leak into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "22");
        try {
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
            shadowOf(wifiInfo).setMacAddress(null);
            shadowOf(wifi).setConnectionInfo(wifiInfo);
            DeviceInfo info = freshDeviceInfo();
            // A null MAC from WifiInfo becomes "".
            assertEquals("", info.getMacAddress());

            shadowOf(wifiInfo).setMacAddress("0A:1B:2C:3D:4E:5F");
            assertEquals("0a:1b:2c:3d:4e:5f", info.getMacAddress());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        }
    }
}
