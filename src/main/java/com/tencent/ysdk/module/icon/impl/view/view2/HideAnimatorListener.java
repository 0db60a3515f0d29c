/*
 * Follows the hide animation for its owner: it records the window position when the animation
 * starts and clears the animating flag when it ends.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimatorListener extends AnimatorListenerAdapter {

    final HideIconViewAnimator owner;

    HideAnimatorListener(HideIconViewAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animating = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.originPosition.x = owner.layoutParams.x;
        owner.originPosition.y = owner.layoutParams.y;
    }
}
