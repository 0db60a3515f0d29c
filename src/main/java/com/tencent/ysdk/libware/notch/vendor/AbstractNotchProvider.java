/*
 * Shares the lookup flow used by the vendor providers: getNotchInfo asks the subclass whether a
 * notch exists, then asks it for the bounds, and stores the outcome in cachedInfo so later calls
 * skip the vendor calls. buildRect turns a notch size into screen coordinates for subclasses that
 * only know a width and height.
 */
package com.tencent.ysdk.libware.notch.vendor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.notch.NotchInfo;
import com.tencent.ysdk.libware.notch.NotchProvider;
import com.tencent.ysdk.libware.util.DisplayUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * 刘海屏信息抽象基类
 * 以模板方法模式隐藏各厂商刘海屏方法实现细节
 */
public abstract class AbstractNotchProvider implements NotchProvider {

    /**
     * 缓存的刘海屏信息
     */
    protected NotchInfo cachedInfo;

    /**
     * 判断是否具有刘海屏
     *
     * @return True 有刘海屏 False 没有刘海屏
     */
    protected abstract boolean checkNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException;

    /**
     * 查询刘海屏边框信息
     */
    protected abstract Rect queryNotchRect(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /**
     * Places the notch centred on the top edge in portrait and centred on the left edge in
     * landscape; any other orientation yields an empty rect. Example: in portrait, a screen width
     * of 1080 and a 400x80 notch give left 340, right 740, top 0, bottom 80.
     */
    protected Rect buildRect(Context context, int notchWidth, int notchHeight) {
        int orientation = DeviceIdentity.getScreenOrientation(context);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);

        Rect rect = new Rect();
        // 1 竖屏：刘海位于顶部居中；2 横屏：刘海位于左侧居中
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rect.left = (screenWidth - notchWidth) / 2;
            rect.top = 0;
            rect.right = rect.left + notchWidth;
            rect.bottom = notchHeight;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = (screenHeight - notchHeight) / 2;
            rect.right = notchWidth;
            rect.bottom = rect.top + notchHeight;
        }
        return rect;
    }

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        try {
            if (!checkNotch(context)) {
                cachedInfo = new NotchInfo();
            } else {
                // A null rect from queryNotchRect still yields a NotchInfo, with hasNotch false.
                cachedInfo = new NotchInfo(queryNotchRect(context));
            }
            return cachedInfo;
        } catch (Exception e) {
            Logger.error("AbstractCommonNotch", e);
            cachedInfo = new NotchInfo();
            return cachedInfo;
        }
    }
}
