/*
 * Draggable floating debug icon that lives in its own application-panel window anchored at the top
 * left and opens the config panel when tapped. onTouchEvent tracks the finger in screen
 * coordinates with the status bar height subtracted and spins the icon while it is pressed. Once
 * the finger has moved more than 12 px from where it went down, the window follows it. On release,
 * a touch that was not dragged becomes a click, while a drag snaps the icon back to the left edge
 * at its new height. show and hide attach and detach the view through DebugManager's window
 * manager.
 */
package com.tencent.ysdk.module.debug.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.libware.resource.ResourceUtils;
import com.tencent.ysdk.module.debug.DebugManager;

/**
 * 悬浮球
 */
@SuppressLint("WrongConstant")
public class FloatIcon extends LinearLayout implements View.OnClickListener {


    //记录手指按下时的横坐标。
    private float touchOffsetX;
    //记录手指按下时的纵坐标
    private float touchOffsetY;

    //记录当前手指位置在屏幕上的横坐标值
    private float rawX;
    //记录当前手指位置在屏幕上的纵坐标值
    private float rawY;
    //记录手指按下时在屏幕上的横坐标的值
    private float startRawX;
    //记录手指按下时在屏幕上的纵坐标的值
    private float startRawY;
    /**
     * Static cache shared by all instances; 0 means it has not been looked up yet. If the system
     * dimen is missing it stays 0, so the lookup repeats on every call.
     */
    private static int statusBarHeight;

    private WindowManager windowManager;
    /**
     * Built once in the constructor and reused by show, dragging and reset, so the last x and y
     * carry over between showings.
     */
    private WindowManager.LayoutParams layoutParams;

    private boolean moved;

    private ImageView iconImage;
    private Animation rotateAnimation;

    public FloatIcon(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_debug_icon_view"), this);
        iconImage = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_icon_image"));

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Not focusable and not touch-modal, so touches outside the icon still reach the app
        // window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        setOnClickListener(this);

        initAnimation();
    }

    private void initAnimation() {
        if (rotateAnimation == null) {
            // Turns from 359 to 0 degrees about the centre, which is counter-clockwise, one linear
            // turn every 800 ms, repeating until ACTION_UP clears it.
            rotateAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * 返回原处
     */
    private void resetPosition() {
        // Only x is reset; with START|TOP gravity, x = 0 is the left edge, and y keeps the dragged
        // value.
        layoutParams.x = 0;
        windowManager.updateViewLayout(this, layoutParams);
        setAlpha(1.0f);
    }

    /**
     * 是否拖动了
     */
    private boolean isDragging() {
        // The threshold is 12 px on either axis; moving from (100,200) to (105,213) counts as a
        // drag because 13 > 12.
        return Math.abs(rawX - startRawX) > 12 || Math.abs(rawY - startRawY) > 12;
    }

    /**
     * 拖动移动位置
     */
    private void updateDragPosition() {
        // touchOffsetX is where the finger landed inside the view, so the view keeps the same
        // grip; a finger at raw x 300 that landed 20 px into the icon gives x = 280.
        layoutParams.x = (int) (rawX - touchOffsetX);
        // A further 60 px is taken off y on top of the status-bar correction already applied to
        // rawY.
        layoutParams.y = (int) (rawY - touchOffsetY) - 60;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            // The platform's status bar dimen is looked up by name at runtime.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    public void show() {
        // Fetched on every show, so it picks up the activity's window manager once showIcon has
        // recorded it.
        windowManager = DebugManager.getInstance().getWindowManager();
        setVisibility(View.VISIBLE);
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        } else {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (windowManager != null) {
            windowManager.removeView(this);
        }
        // Cleared so that a second hide without a show in between skips removeView.
        windowManager = null;
    }

    @Override
    public void onClick(View view) {
        DebugManager.getInstance().showConfigView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        rawX = event.getRawX();
        // The current and start Y values both have the status bar height subtracted, so their
        // difference in isDragging is unaffected; only updateDragPosition sees the offset.
        rawY = event.getRawY() - getStatusBarHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The spin starts on every press and is cleared on ACTION_UP.
                iconImage.startAnimation(rotateAnimation);
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                startRawX = event.getRawX();
                startRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the 12 px slop leave the window where it is, so a slightly shaky
                // tap still counts as a click.
                if (isDragging()) {
                    updateDragPosition();
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                iconImage.clearAnimation();
                if (!moved) {
                    // performClick goes to onClick, which opens the config panel.
                    performClick();
                } else {
                    resetPosition();
                    moved = false;
                }
                break;
            default:
                // Other actions, such as ACTION_CANCEL, only clear the drag flag; the spin and the
                // window position are left as they are.
                moved = false;
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
