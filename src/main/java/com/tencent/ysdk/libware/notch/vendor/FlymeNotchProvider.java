/*
 * Detects a notch through a static flag on a Flyme system class and sizes it from system dimension
 * resources, then lets the base class place it on screen.
 */
package com.tencent.ysdk.libware.notch.vendor;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Field;

/**
 * 魅族手机专用获取刘海屏信息
 */
public class FlymeNotchProvider extends AbstractNotchProvider {

    /**
     * 获取魅族刘海屏bang 高度
     */
    private int getFringeHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource is absent, which leaves a size of 0, so a
        // device flagged as notched can still get a zero-size rect.
        int resId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * 获取魅族刘海屏bang 宽度
     */
    private int getFringeWidth(Context context) {
        int result = 0;
        int resId = context.getResources().getIdentifier("fringe_width", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    @Override
    protected boolean checkNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class<?> feature = Class.forName("flyme.config.FlymeFeature");
        Field field = feature.getDeclaredField("IS_FRINGE_DEVICE");
        // Reads a static field, hence the null receiver; a missing class or field throws, and the
        // base class turns that into no notch.
        return (Boolean) field.get(null);
    }

    @Override
    protected Rect queryNotchRect(Context context) {
        return buildRect(context, getFringeWidth(context), getFringeHeight(context));
    }
}
