/*
 * Floating icon button that spins its image while pressed, fades it to half opacity after release,
 * and hides it against a screen edge through an injected HideAnimator. dispatchTouchEvent consumes
 * touches, updates this visual state and forwards each event to the IconViewCallback with the
 * inner layout as anchor. Fade and hide run as messages 1 and -1 on IconViewHandler, so a new
 * press can cancel them. The edge set by setEdge chooses both the hide direction and which red dot
 * shows.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskExecutor;
import com.tencent.ysdk.libware.resource.ResourceUtils;
import com.tencent.ysdk.module.icon.impl.view2.IconViewCallback;

/**
 * Icon悬浮按钮
 */
public class IconView extends LinearLayout {
    private View iconLayout;
    ImageView iconImage;
    private ImageView redLeft;
    private ImageView redRight;
    private ImageView redUp;
    private ImageView redDown;

    /**
     * Last bitmap accepted by setIconBitmap; IconRefreshRunnable also reads it.
     */
    Bitmap iconBitmap;

    /**
     * Taken from the image's layout params as declared in the layout, so width and height may be
     * the negative MATCH_PARENT or WRAP_CONTENT constants rather than pixel sizes.
     */
    private int width;
    private int height;

    /**
     * Defaults to 0, the left edge.
     */
    private int edge = 0;

    /**
     * 处理淡出与隐藏
     */
    private Handler handler = new IconViewHandler(this, AppContext.getInstance().getLooper(0));

    /**
     * 旋转动画
     */
    private Animation rotateAnimation;

    // 回调接口
    private IconViewCallback callback;

    // 支持自定义的隐藏动画
    @Nullable
    private HideAnimator hideAnimator;

    /**
     * Used only for bitmap updates requested off the main thread.
     */
    private TaskExecutor taskExecutor = TaskExecutor.getInstance();

    public IconView(Context context, IconViewCallback callback) {
        super(context);
        this.callback = callback;
        // icon_view布局
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        // 初始化组件
        iconLayout = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon"));
        redLeft = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redl"));
        redRight = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redr"));
        redUp = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redu"));
        redDown = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redd"));

        // 获取icon宽、高
        width = iconImage.getLayoutParams().width;
        height = iconImage.getLayoutParams().height;

        // 初始化动画
        initAnimation();
    }

    /**
     * 显示小红点， 展示在icon对应需要显示的位置即可
     * 边缘: 0 左, 1 右, 2 上, 3 下
     */
    private void showRedDot() {
        // The dot goes on the side away from the edge: edge 2 shows the bottom dot, 3 the top, 0
        // the right, and 1 or any other value the left. The remaining dots are hidden.
        if (edge == 2 || edge == 3) {
            redRight.setVisibility(INVISIBLE);
            redLeft.setVisibility(INVISIBLE);
            if (edge == 2) {
                redUp.setVisibility(INVISIBLE);
                redDown.setVisibility(VISIBLE);
            } else {
                redDown.setVisibility(INVISIBLE);
                redUp.setVisibility(VISIBLE);
            }
        } else {
            redUp.setVisibility(INVISIBLE);
            if (edge == 0) {
                redLeft.setVisibility(INVISIBLE);
                redDown.setVisibility(INVISIBLE);
                redRight.setVisibility(VISIBLE);
            } else {
                redRight.setVisibility(INVISIBLE);
                redDown.setVisibility(INVISIBLE);
                redLeft.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 主线程刷新bitmap
     */
    private void updateIconBitmap() {
        try {
            // On the main looper the bitmap is set directly; from any other thread the update is
            // handed to TaskExecutor instead of touching the view here.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                iconImage.setImageBitmap(iconBitmap);
            } else {
                taskExecutor.execute(new IconRefreshRunnable(this));
            }
        } catch (Exception e) {
            Logger.error("YSDK_ICON_VIEW", e);
        }
    }

    private void initAnimation() {
        if (null == rotateAnimation) {
            // Turns from 359 to 0 degrees about the view centre, one full reverse turn every 800
            // ms, repeating until cleared. It is created once and reused for each press.
            rotateAnimation = new RotateAnimation(359, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }


    final void fadeIcon() {
        // fillAfter keeps the image at half opacity after the 300 ms fade until its animation is
        // cleared.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        iconImage.startAnimation(alphaAnimation);
    }

    final void hideIcon() {
        // Icon准备隐藏时，需要将icon设置为正常状态
        clearIconAnimation();
        // Clearing the animation drops the fill-after fade, and alpha 1 makes the view property
        // opaque too before the icon slides away.
        iconImage.setAlpha(1.0F);
        Logger.info("YSDK_ICON_VIEW", "hideIcon edge : " + edge);
        HideAnimator animator = this.hideAnimator;
        // Without a hide animator the icon stays in place and only a log line records it.
        if (null == animator) {
            Logger.info("YSDK_ICON_VIEW", "hideIconViewAnimator should not be null");
        } else {
            animator.hide(edge, this);
        }
    }

    public int getIconWidth() {
        return width;
    }

    public void setEdge(int edge) {
        this.edge = edge;
    }

    public void setIconBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            Logger.error("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
            return;
        }

        // The same instance is not applied twice; a different instance is always applied.
        if (iconBitmap != null && iconBitmap == bitmap) {
            return;
        }

        this.iconBitmap = bitmap;
        updateIconBitmap();
    }

    public void setHideAnimator(HideAnimator hideAnimator) {
        this.hideAnimator = hideAnimator;
    }

    public void setRedDotsVisible(boolean visible) {
        try {
            if (visible) {
                showRedDot();
            } else {
                redRight.setVisibility(INVISIBLE);
                redLeft.setVisibility(INVISIBLE);
                redUp.setVisibility(INVISIBLE);
                redDown.setVisibility(INVISIBLE);
            }
        } catch (Exception e) {
            Logger.error("YSDK_ICON_VIEW", e);
        }
    }

    public int getIconHeight() {
        return height;
    }

    // 消息 -1: 隐藏
    public void scheduleHide(boolean delayed) {
        if (delayed) {
            // A pending hide is removed by the next press.
            handler.sendEmptyMessageDelayed(-1, 300L);
        } else {
            handler.sendEmptyMessage(-1);
        }
    }

    public void clearIconAnimation() {
        iconImage.clearAnimation();
    }

    public void clearLayoutAnimation() {
        // Clears only an animation that has started and leaves an unstarted one in place.
        if (iconLayout.getAnimation() == null || !iconLayout.getAnimation().hasStarted()) {
            return;
        }
        iconLayout.clearAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the hide animation runs, the event is not consumed, so the callback never sees it.
        if (hideAnimator != null && hideAnimator.isAnimating()) {
            return false;
        }

        if (callback != null) {
            // With no callback the event is still consumed, but nothing else happens.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pending fade and hide messages are dropped and opacity restored, so the
                    // pressed icon stays fully visible while it spins.
                    clearLayoutAnimation();
                    iconImage.startAnimation(rotateAnimation);
                    // 停止淡出
                    handler.removeMessages(1);
                    handler.removeMessages(-1);
                    iconImage.setAlpha(1.0F);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release or cancel stops the spin and queues the fade.
                    clearIconAnimation();
                    scheduleFadeOut();
                    break;
                default:
                    break;
            }
            // The anchor passed on is the inner icon layout, not this view.
            callback.onTouch(iconLayout, ev);
        }
        return true;
    }

    // 消息 1: 淡出
    public void scheduleFadeOut() {
        // A zero delay still goes through the handler queue, so the fade runs later on the
        // handler's looper, not inside this call.
        handler.sendEmptyMessageDelayed(1, 0L);
    }
}
