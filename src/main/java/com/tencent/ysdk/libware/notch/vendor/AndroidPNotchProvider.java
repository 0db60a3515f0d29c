/*
 * Reads notch bounds from the platform DisplayCutout of an activity's window on API 28 and above.
 * getNotchInfo guards by SDK level and catches exceptions, while getDisplayCutoutInfo walks from
 * the decor view to its root window insets and then to the cutout. Only the below-28 result is
 * stored in cachedInfo; on newer systems each call queries the window again.
 */
package com.tencent.ysdk.libware.notch.vendor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.notch.NotchInfo;
import com.tencent.ysdk.libware.notch.NotchProvider;

import java.util.List;

/**
 * 标准 Android P 刘海屏方式获取刘海屏信息
 */
public class AndroidPNotchProvider implements NotchProvider {

    private NotchInfo cachedInfo;

    /**
     * 根据DisplayCutout获取刘海屏相关信息
     *
     * @param context 上下文
     * @return NotchInfo对象
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private NotchInfo getDisplayCutoutInfo(Context context) {
        // 确保在activity内，才能通过 DecorView 获取 DisplayCutout
        if (!(context instanceof Activity)) {
            // Null here means the data cannot be read yet, unlike the empty NotchInfo results
            // below, which mean there is no cutout; getNotchInfo treats both as no notch.
            return null;
        }

        // 判断WindowInsets信息是否可用，各种异常情况处理
        View decorView = ((Activity) context).getWindow().getDecorView();
        if (decorView.getWidth() == 0) {
            // decorView 可能还未被绘制，无法获取
            return null;
        }
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            // WindowInsets 不可用
            return new NotchInfo();
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            // 该设备不是刘海屏设备
            return new NotchInfo();
        }

        List<Rect> listRects = displayCutout.getBoundingRects();
        if (listRects.isEmpty()) {
            // 该设备不是刘海屏设备
            return new NotchInfo();
        }

        // Only the first bounding rect is used; any further cutouts are ignored.
        Rect rect = listRects.get(0);  // 取第一个刘海区域
        return new NotchInfo(rect);
    }

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        }

        // SDK 小于 28 的，直接认为不是刘海屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            cachedInfo = new NotchInfo();
            return cachedInfo;
        }

        NotchInfo notchInfo;

        try {
            // Because this path is not cached, calling again after the activity is laid out can
            // return a notch that an earlier call missed.
            notchInfo = getDisplayCutoutInfo(context);
            if (notchInfo == null) {
                // 异常值，直接返回不包含刘海屏信息
                notchInfo = new NotchInfo();
            }
        } catch (Exception e) {
            // 异常值，直接返回不包含刘海屏信息
            Logger.error("AndroidPNotch", e);
            notchInfo = new NotchInfo();
        }

        return notchInfo;
    }
}
