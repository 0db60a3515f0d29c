/*
 * Detects a notch through a reflective feature query and assumes a fixed notch of 100 by 27
 * density-independent units, which is converted to pixels and placed by buildRect.
 */
package com.tencent.ysdk.libware.notch.vendor;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * VIVO 手机专用获取刘海屏信息
 */
public class VivoNotchProvider extends AbstractNotchProvider {

    /**
     * 获取vivo刘海屏 高度
     */
    private int getNotchHeight(Context context) {
        // The cast truncates: density 2.75 gives 27 * 2.75 = 74.25, so 74 pixels, while the width
        // at that density is 275.
        return (int) (HEIGHT * getDensity(context));
    }
    private static final float HEIGHT = 27f;

    /**
     * 获取vivo刘海屏 宽度
     */
    private int getNotchWidth(Context context) {
        return (int) (WIDTH * getDensity(context));
    }
    private static final float WIDTH = 100f;
    /**
     * 获取密度
     */
    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected boolean checkNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> notchClass = context.getClassLoader().loadClass("VIVO_NOTCH");
        Method method = notchClass.getMethod("isFeatureSupport", int.class);
        // The method is static, so the receiver is ignored; a null result fails when unboxed to
        // boolean, and the base class treats that exception as no notch.
        return (Boolean) method.invoke(notchClass, 0x20);
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        return buildRect(context, getNotchWidth(context), getNotchHeight(context));
    }
}
