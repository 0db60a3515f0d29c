/*
 * Detects a notch through a package manager system feature and reads its bounds from a system
 * property holding two corner points. Those points are mapped to a Rect according to the current
 * orientation.
 */
package com.tencent.ysdk.libware.notch.vendor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.util.DataUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * OPPO 手机专用获取刘海屏信息
 */
public class OppoNotchProvider extends AbstractNotchProvider {

    private static String getHeteromorphismProperty() throws ClassNotFoundException, IllegalAccessException,  InstantiationException,  NoSuchMethodException, InvocationTargetException {
        Class<?> proClass = Class.forName("android.os.SystemProperties");
        Method get = proClass.getMethod("get", String.class);
        // SystemProperties is a hidden platform class, so it is reached through reflection.
        return (String) get.invoke(proClass.newInstance(), ("ro.oppo.screen.heteromorphism"));
    }

    @Override
    protected boolean checkNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected Rect queryNotchRect(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        String bounds = getHeteromorphismProperty();
        if (!TextUtils.isEmpty(bounds)) {
            // Expects the form x1,y1:x2,y2; a value lacking the colon or a comma throws
            // ArrayIndexOutOfBoundsException, which the base class records as no notch.
            String[] allBounds = bounds.split(":");
            String[] startStr = allBounds[0].split(",");
            String[] endStr = allBounds[1].split(",");

            Rect rect = new Rect();
            int orientation = DeviceIdentity.getScreenOrientation(context);
            // 2 横屏，1 竖屏（竖屏时横纵坐标互换）
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rect.left = DataUtils.parseIntOrDefault(startStr[0], 0);
                rect.top = DataUtils.parseIntOrDefault(startStr[1], 0);
                rect.right = DataUtils.parseIntOrDefault(endStr[0], 0);
                rect.bottom = DataUtils.parseIntOrDefault(endStr[1], 0);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.left = DataUtils.parseIntOrDefault(startStr[1], 0);
                rect.top = DataUtils.parseIntOrDefault(startStr[0], 0);
                rect.right = DataUtils.parseIntOrDefault(endStr[1], 0);
                rect.bottom = DataUtils.parseIntOrDefault(endStr[0], 0);
            }
            return rect;
        }
        // An empty property yields null, which the base class stores as a NotchInfo with no notch.
        return null;
    }
}
