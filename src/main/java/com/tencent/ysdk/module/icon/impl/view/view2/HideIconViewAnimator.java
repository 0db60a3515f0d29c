/*
 * Slides the icon window half of its size past a screen edge by animating its
 * WindowManager.LayoutParams, and can put it back afterwards. hide computes the offset, sets the
 * animating flag and starts a 300 ms ValueAnimator. HideUpdateListener moves the window on each
 * frame, while HideAnimatorListener captures the start position and clears the flag; reset reads
 * both.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;

/**
 * 平滑隐藏到边缘
 */
public class HideIconViewAnimator implements HideAnimator {

    /**
     * Shared with both listeners, which write x and y directly.
     */
    WindowManager.LayoutParams layoutParams;

    // 用于记录开始动画时的位置，动画结束后状态不用改变
    Point originPosition = new Point();

    boolean animating = false;

    public HideIconViewAnimator(@NonNull WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    // 边缘: 0 左, 1 右, 2 上, 3 下
    private float computeOffset(int edge, int width, int height) {
        // Example: a 120x120 view at edge 0 gives -120 * 0.5 = -60, half its width past the left
        // side. Edge codes outside 0 to 3 fall back to the left case.
        float offset = 0;
        switch (edge) {
            case 2:
                offset =  -height;
                break;
            case 3:
                offset = height;
                break;
            case 1:
                offset = width;
                break;
            default:
                offset = -width;
                break;
        }
        return offset * 0.5f;
    }

    /**
     * Returns without animating when an animation is already running, when the view is null, or
     * when either current coordinate already equals the offset. animating is set before the last
     * check and cleared again in its early return.
     */
    @Override
    public void hide(final int edge, final View view) {

        if (animating) {
            return;
        }

        if (null == view) {
            return;
        }

        animating = true;
        float offset = computeOffset(edge, view.getMeasuredWidth(), view.getMeasuredHeight());

        // 没有实际偏移
        if (layoutParams.x == (int) offset || layoutParams.y == (int) offset) {
            animating = false;
            Logger.info("HideIconViewAnimator", "don't need to move to edge");
            return;
        }

        final int startX = layoutParams.x;
        final int startY = layoutParams.y;

        // With a single value the animator runs from 0 to offset. The flags assignment that
        // follows replaces any earlier flags rather than adding to them.
        ValueAnimator animator = ValueAnimator.ofFloat(offset);
        // 不获取焦点, 不拦截窗口外的触摸, 允许超出屏幕边界
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        animator.addUpdateListener(new HideUpdateListener(this, startX, startY, edge, view));
        animator.addListener(new HideAnimatorListener(this));
        animator.setDuration(300L);
        animator.start();
    }

    /**
     * Does nothing while animating. Otherwise it restores the position captured at the last
     * animation start, which is (0, 0) if no animation has started yet. Failures are only logged.
     */
    @Override
    public void reset(View view) {
        Logger.info("HideIconViewAnimator", "clearAnimator");

        try {
            if (isAnimating()) {
                return;
            }

            layoutParams.x = originPosition.x;
            layoutParams.y = originPosition.y;
            getWindowManager().updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            Logger.error("HideIconViewAnimator", e);
        }
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Resolved from the current activity on every call.
     */
    public WindowManager getWindowManager() {
        return AppContext.getInstance().getActivity().getWindowManager();
    }
}
