package com.tencent.ysdk.libware.notch.vendor;

/**
 * 其他厂商 Android P 及以上：以标准 DisplayCutout 方式获取刘海屏信息
 */
public class OtherVendorNotchProvider extends AndroidPNotchProvider {
}
