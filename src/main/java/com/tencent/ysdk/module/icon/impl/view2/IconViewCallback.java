/*
 * Contract between the floating icon and its host. The host calls the outer methods to pass
 * touches and positions in, and IconViewActions carries attach, show, dismiss, fling and drag
 * events back out.
 */
package com.tencent.ysdk.module.icon.impl.view2;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public interface IconViewCallback {

    interface IconViewActions {

        void onAttach(View iconView);

        void onShow();

        void onDismiss();

        void onFling(int edge, int x, int y);

        void onDrag(int x, int y);
    }

    void setDraggable(boolean draggable);

    void onTouch(View icon, MotionEvent event);

    void adjustPosition(View icon, Point point);

    void updatePosition(View icon, Point point);
    
    Rect getBounds();
}
