/*
 * Moves the icon window on each frame of the hide animation. The animated value is added to the
 * position captured when hide started, on the y axis for edges 2 and 3 and on the x axis for edges
 * 0 and 1, and the window layout is then updated.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.animation.ValueAnimator;
import android.view.View;

import com.tencent.ysdk.libware.log.Logger;

class HideUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HideIconViewAnimator owner;
    final int startY;
    final int startX;
    final int edge;
    final View view;

    HideUpdateListener(HideIconViewAnimator owner, int startX, int startY, int edge, View view) {
        this.owner = owner;
        this.startX = startX;
        this.startY = startY;
        this.edge = edge;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            Object value = animation.getAnimatedValue();

            if (!(value instanceof Float)) {
                Logger.info("HideIconViewAnimator", "animator update val error");
                return;
            }

            // Each frame starts from the fixed start position, so offsets do not accumulate. For
            // example, startX 0 with offset -60 moves x from 0 to -60.
            int x = startX;
            int y = startY;
            // 上下边缘移动y, 左右边缘移动x
            switch (edge) {
                case 3:
                case 2:
                    y = (int) (y + ((float) value));
                    break;
                case 0:
                case 1:
                    x = (int) (x + ((float) value));
                    break;
                // Any other edge leaves both coordinates at the start, but the layout is still
                // updated.
                default:
                    break;
            }

            owner.layoutParams.x = x;
            owner.layoutParams.y = y;
            owner.getWindowManager().updateViewLayout(view, owner.layoutParams);
        } catch (Exception e) {
            Logger.error("HideIconViewAnimator", e);
        }
    }
}
