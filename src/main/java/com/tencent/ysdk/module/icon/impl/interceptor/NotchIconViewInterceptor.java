/*
 * Uses the provider from getAndroidPProvider() and turns on safe-area-only mode. Positions set
 * without touch are then limited by the cutout only when the icon actually lines up with it.
 */
package com.tencent.ysdk.module.icon.impl.interceptor;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.notch.NotchProvider;
import com.tencent.ysdk.libware.notch.NotchProviderFactory;

public class NotchIconViewInterceptor extends AbstractIconViewInterceptor {

    public NotchIconViewInterceptor(@NonNull AppContext context) {
        super(context);
    }

    @Override
    protected NotchProvider getNotchInfo() {
        return NotchProviderFactory.getAndroidPProvider();
    }

    @Override
    protected boolean isSafeAreaOnly() {
        return true;
    }
}
