/*
 * Contract for moving an icon position in place around a screen cutout and reporting the usable
 * screen area.
 */
package com.tencent.ysdk.module.icon.impl.interceptor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public interface IconViewInterceptor {

    /**
     * 调整location以避开刘海区域；无刘海或参数为空时返回false
     */

    boolean intercept(View target, Point location, boolean fromTouch);


    Rect getBounds();
}
