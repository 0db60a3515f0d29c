/*
 * Uses the generic provider from NotchProviderFactory.getProvider() and keeps the base class
 * default, so every adjustment uses the plain two-sided inset clamp.
 */
package com.tencent.ysdk.module.icon.impl.interceptor;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.notch.NotchProvider;
import com.tencent.ysdk.libware.notch.NotchProviderFactory;

public class DefaultIconViewInterceptor extends AbstractIconViewInterceptor {

    public DefaultIconViewInterceptor(@NonNull AppContext context) {
        super(context);
    }

    @Override
    protected NotchProvider getNotchInfo() {
        return NotchProviderFactory.getProvider();
    }
}
