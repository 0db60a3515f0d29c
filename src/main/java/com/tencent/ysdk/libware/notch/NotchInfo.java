/*
 * Holds the result of a notch lookup: a flag and the notch bounds, which stay an empty rect with
 * the flag false when no rect is given.
 */
package com.tencent.ysdk.libware.notch;

import android.graphics.Rect;

/**
 * 刘海屏信息实体类
 */
public class NotchInfo {

    private Rect rect = new Rect();
    private boolean hasNotch;

    public NotchInfo() {
    }

    public NotchInfo(Rect rect) {
        if (rect == null) {
            return;
        }
        this.hasNotch = true;
        this.rect.left = rect.left;
        this.rect.top = rect.top;
        this.rect.right = rect.right;
        this.rect.bottom = rect.bottom;
    }

    public Rect getRect() {
        return rect;
    }


    public boolean getHasNotch() {
        return hasNotch;
    }

}
