/*
 * Always reports no notch and serves as the fallback provider; one empty NotchInfo is created on
 * the first call and returned from then on.
 */
package com.tencent.ysdk.libware.notch.vendor;

import android.content.Context;

import com.tencent.ysdk.libware.notch.NotchInfo;
import com.tencent.ysdk.libware.notch.NotchProvider;

/**
 * 默认的刘海屏提供者
 */
public class DefaultNotchProvider implements NotchProvider {

    private NotchInfo cachedInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        cachedInfo = new NotchInfo();
        return cachedInfo;
    }
}
