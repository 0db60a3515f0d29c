/*
 * Picks one notch lookup strategy for the running device and hands back a shared instance of it.
 * getProvider tests the ROM checks in a fixed order (Huawei, Flyme, OPPO, vivo, other vendor) and
 * falls back to the default provider, so the first match wins. Both lookup methods share one
 * static map keyed by class name, so every caller gets the same provider object, along with
 * whatever notch result that object has cached.
 */
package com.tencent.ysdk.libware.notch;

import com.tencent.ysdk.libware.device.RomDetector;
import com.tencent.ysdk.libware.notch.vendor.AndroidPNotchProvider;
import com.tencent.ysdk.libware.notch.vendor.DefaultNotchProvider;
import com.tencent.ysdk.libware.notch.vendor.FlymeNotchProvider;
import com.tencent.ysdk.libware.notch.vendor.HuaweiNotchProvider;
import com.tencent.ysdk.libware.notch.vendor.OppoNotchProvider;
import com.tencent.ysdk.libware.notch.vendor.OtherVendorNotchProvider;
import com.tencent.ysdk.libware.notch.vendor.VivoNotchProvider;

import java.util.HashMap;
import java.util.Map;

public class NotchProviderFactory {

    /**
     * Keyed by provider class name, so the vendor entries and the Android P entry never overwrite
     * each other; entries are never removed.
     */
    private static Map<String, NotchProvider> providerCache = new HashMap<>();
    private static final String huaweiProviderName = HuaweiNotchProvider.class.getName();
    private static final String flymeProviderName = FlymeNotchProvider.class.getName();
    private static final String oppoProviderName = OppoNotchProvider.class.getName();
    private static final String vivoProviderName = VivoNotchProvider.class.getName();
    private static final String otherVendorProviderName = OtherVendorNotchProvider.class.getName();
    private static final String defaultProviderName = DefaultNotchProvider.class.getName();
    private static final String androidPProviderKey = AndroidPNotchProvider.class.getName();

    /**
     * Each branch returns the cached instance if one exists, or else creates, stores and returns a
     * new one; the ROM checks run again on every call.
     */
    public static NotchProvider getProvider() {

        NotchProvider provider;
        if (RomDetector.isHuawei()) {
            if (providerCache.containsKey(huaweiProviderName)) {
                return providerCache.get(huaweiProviderName);
            }
            provider = new HuaweiNotchProvider();
            providerCache.put(huaweiProviderName, provider);
        } else if (RomDetector.isFlyme()) {
            if (providerCache.containsKey(flymeProviderName)) {
                return providerCache.get(flymeProviderName);
            }
            provider = new FlymeNotchProvider();
            providerCache.put(flymeProviderName, provider);
        } else if (RomDetector.isOppo()) {
            if (providerCache.containsKey(oppoProviderName)) {
                return providerCache.get(oppoProviderName);
            }
            provider = new OppoNotchProvider();
            providerCache.put(oppoProviderName, provider);
        } else if (RomDetector.isVivo()) {
            if (providerCache.containsKey(vivoProviderName)) {
                return providerCache.get(vivoProviderName);
            }
            provider = new VivoNotchProvider();
            providerCache.put(vivoProviderName, provider);
        } else if (RomDetector.isOtherVendor()) {
            if (providerCache.containsKey(otherVendorProviderName)) {
                return providerCache.get(otherVendorProviderName);
            }
            provider = new OtherVendorNotchProvider();
            providerCache.put(otherVendorProviderName, provider);
        } else {
            if (providerCache.containsKey(defaultProviderName)) {
                return providerCache.get(defaultProviderName);
            }
            provider = new DefaultNotchProvider();
            providerCache.put(defaultProviderName, provider);
        }

        return provider;
    }

    /**
     * Does not depend on ROM detection: it returns the single cached AndroidPNotchProvider,
     * creating it on first use, so the platform DisplayCutout lookup can be used on any ROM.
     */
    public static NotchProvider getAndroidPProvider() {
        if (providerCache.containsKey(androidPProviderKey)) {
            return providerCache.get(androidPProviderKey);
        }
        NotchProvider provider = new AndroidPNotchProvider();
        providerCache.put(androidPProviderKey, provider);
        return provider;
    }
}
