package com.tencent.ysdk.module.icon.impl.view.view2;

import android.view.View;

/**
 * Icon隐藏动画对象，显示则不需要，一般情况下只需要hide，如果需要，可以根据不同情况
 * 定义不同的隐藏动画
 */
public interface HideAnimator {
    /**
     * 隐藏，动画执行完成需要重置状态
     * @param edge  目标边缘
     * @param view  执行动画view
     */
    void hide(int edge, View view);

    /**
     * Callers use this to drop input while a hide is running.
     */
    boolean isAnimating();

    /**
     * 重置目标view, 回到原来位置
     * @param view 目标view
     */
    void reset(View view);

}
