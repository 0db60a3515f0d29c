/*
 * Detects and sizes the notch by calling static methods of a Huawei system class loaded through
 * reflection, then lets buildRect place a notch of that size on screen.
 */
package com.tencent.ysdk.libware.notch.vendor;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 华为手机专用获取刘海屏信息
 */
public class HuaweiNotchProvider extends AbstractNotchProvider {

    /**
     * 获取华为刘海屏大小
     */
    private int[] getNotchSize(Context context) throws ClassNotFoundException, IllegalAccessException,  NoSuchMethodException, InvocationTargetException {
        Class<?> sizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method method = sizeUtil.getMethod("getNotchSize");
        // The invoked method is static, so the receiver is ignored; index 0 of the result is used
        // as the width and index 1 as the height.
        return (int[]) method.invoke(sizeUtil);
    }

    @Override
    protected boolean checkNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> sizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method method = sizeUtil.getMethod("hasNotchInScreen");
        return (Boolean) method.invoke(sizeUtil);
    }

    @Override
    protected Rect queryNotchRect(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        int[] notchSize = getNotchSize(context);
        // A null size still counts as a notch, just with a zero-size rect.
        if (notchSize == null) {
            return buildRect(context, 0, 0);
        }
        return buildRect(context, notchSize[0], notchSize[1]);
    }
}
