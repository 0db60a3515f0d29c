/*
 * Turns raw touch events on the floating icon into tap, drag and edge-snap actions on an
 * IconViewActions target. onTouch first records the current raw position with the status-bar
 * height subtracted, then dispatches on the action. A press arms the tap state and two delayed
 * handler messages, and moves beyond a 12-pixel slop cancel the tap and drag the icon. A release
 * either delivers a tap or snaps the icon to the nearest edge. Every computed position passes
 * through the interceptor chain, which runs only after setDraggable(true) has set the shared
 * static flag.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DisplayUtils;
import com.tencent.ysdk.module.icon.impl.interceptor.IconViewInterceptor;
import com.tencent.ysdk.module.icon.impl.view2.IconViewCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 常规拖放策略
 */
public class CommonTouchStrategy implements IconViewCallback {
    /**
     * Read once per class load from the system tap timeout and used as the delay of message 21504.
     */
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();

    /**
     * Static, so setDraggable on any instance switches interceptors on or off for every instance.
     */
    private static boolean notchSupported = false;

    private Context context;

    /**
     * True from an accepted ACTION_DOWN until the first move past the slop; while it is true,
     * ACTION_UP counts as a tap.
     */
    boolean tapPending;

    /**
     * Keeps onAttach from being delivered twice for one press; it is reset on each accepted
     * ACTION_DOWN.
     */
    private boolean tapHandled;

    /**
     * downX and downY are the touch offset inside the view at press time. Subtracting them from
     * the current raw point gives the icon's top-left screen position.
     */
    private float downX;

    private float downY;

    private float downRawX;

    private float downRawY;

    /**
     * Latest raw pointer position, refreshed on every event before dispatch; rawY excludes the
     * status bar.
     */
    private float rawX;

    private float rawY;

    /**
     * Set on an accepted ACTION_DOWN and cleared in this class only when a drag starts. While it
     * is set, further ACTION_DOWN events are ignored.
     */
    boolean touching;

    private IconViewActions actions;

    /**
     * 用于刘海屏支持的拦截器
     */
    private List interceptors = new ArrayList();

    /**
     * Scratch point reused for every drag and snap position and overwritten on each call.
     */
    private Point tmpPoint = new Point();

    /**
     * Returned by getBounds. It is replaced by the first interceptor that accepts a position and
     * otherwise keeps its previous value, starting as an empty Rect.
     */
    private Rect bounds = new Rect();
    /**
     * 处理拖动ICON逻辑的handler
     */
    private Handler handler = new IconMessageHandler(this, Looper.getMainLooper());

    public CommonTouchStrategy(Context context, IconViewActions actions) {
        this.context = context;
        this.actions = actions;
    }

    /**
     * Message 21504 fires after the tap timeout and 43008 after one second unless a move removes
     * them first. onShow runs before the press coordinates are recorded.
     */
    private void onTouchDown(MotionEvent event) {
        tapPending = true;
        tapHandled = false;
        touching = true;
        handler.sendEmptyMessageDelayed(21504, tapTimeout);
        handler.sendEmptyMessageDelayed(43008, 1000L);
        if (null != actions) {
            actions.onShow();
        }
        downX = event.getX();
        downY = event.getY();
        downRawX = event.getRawX();
        // 去除掉statusBar高度的影响
        downRawY = event.getRawY() - statusBarHeight();
    }

    /**
     * Example: a press at offset (30, 40) inside the view with the pointer now at raw (500, 800)
     * gives a drag target of (470, 760) before interceptors.
     */
    private void handleMove(View anchor) {
        if (tapPending) {
            tapPending = false;
            touching = false;
            handler.removeMessages(21504);
            handler.removeMessages(43008);
        }
        if (null != actions) {
            // 根据初次按下的初始坐标，计算目标的屏幕位置
            tmpPoint.x = (int) (rawX - downX);
            tmpPoint.y = (int) (rawY - downY);

            // 根据拖动到的目标坐标，调整到对应位置, 如果存在刘海屏则需要调整
            adjustPosition(anchor, tmpPoint);
            actions.onDrag(tmpPoint.x, tmpPoint.y);
        }
    }

    /**
     * Returns true when no drag has happened since the press, so onTouch skips snapping. Only
     * message 21504 is removed here.
     */
    private boolean handleUp(View anchor) {
        if (tapPending) {
            if (!tapHandled) {
                tapHandled = true;
                handler.removeMessages(21504);

                // 点击icon
                if (actions != null) {
                    actions.onAttach(anchor);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Takes the edge from the release point and the position from the same top-left derivation as
     * handleMove, then passes both to onFling.
     */
    private void snapToEdge(View anchor) {
        final int edge = computeEdge();
        Logger.info("IconViewCommonTouchStrategy", "edge : " + edge);
        if (null != actions) {
            // 贴边移动后的目标坐标
            tmpPoint.x = (int) (rawX - downX);
            tmpPoint.y = (int) (rawY - downY);

            adjustPosition(anchor, tmpPoint);
            Logger.info("IconViewCommonTouchStrategy", "x : " + tmpPoint.x + " , y : " + tmpPoint.y);
            actions.onFling(edge, tmpPoint.x, tmpPoint.y);
        }
    }

    /**
     * Only the first interceptor whose intercept returns true supplies bounds; later ones are not
     * consulted. isWindowCoordinate is false from adjustPosition and true from updatePosition.
     */
    private void applyInterceptors(View anchor, Point dest, boolean isWindowCoordinate) {
        if (!notchSupported) {
            Logger.info("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }

        // 根据拦截器, 更新悬浮窗当前的有效显示区域
        Iterator ite = interceptors.iterator();
        while (ite.hasNext()) {
            IconViewInterceptor interceptor = (IconViewInterceptor) ite.next();
            if (interceptor.intercept(anchor, dest, isWindowCoordinate)) {
                bounds = interceptor.getBounds();
                break;
            }
        }
    }

    // 返回最近的边缘: 0 左, 1 右, 2 上, 3 下
    private int computeEdge() {
        // Icons whose left edge (rawX - downX) is past mid-width choose among right, top and
        // bottom; the others choose among left, top and bottom, by smallest distance, with ties
        // going to the side edge. Example on 1080x1920: rawX 900 and downX 50 give 850 > 540, rawY
        // 300 is in the top half, and 1080 - 900 = 180 <= 300, so the result is 1.
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);

        if (rawX - downX > (screenWidth / 2.0F)) {
            if (rawY <= screenHeight - rawY) {
                if (screenWidth - rawX <= rawY) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                if (screenWidth - rawX <= screenHeight - rawY) {
                    return 1;
                } else {
                    return 3;
                }
            }
        } else {
            if (rawY <= screenHeight - rawY) {
                if (rawX <= rawY) {
                    return 0;
                } else {
                    return 2;
                }
            } else {
                if (rawX <= screenHeight - rawY) {
                    return 0;
                } else {
                    return 3;
                }
            }
        }
    }

    /**
     * A 12-pixel slop on either axis, measured from the press point. Both values exclude the
     * status bar, so its height cancels out.
     */
    private boolean hasMoved() {
        return Math.abs(rawX - downRawX) > 12.0F || Math.abs(rawY - downRawY) > 12.0F;
    }

    private int statusBarHeight() {
        // Read from the current activity on every call.
        return DisplayUtils.getStatusBarHeight(AppContext.getInstance().getActivity());
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void adjustPosition(View anchor, Point dest) {
        applyInterceptors(anchor, dest, false);
    }

    @Override
    public void onTouch(View anchor, MotionEvent event) {
        rawX = event.getRawX();
        // 处理掉statusBar对rawY的影响
        rawY = event.getRawY() - statusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touching) {
                    Logger.info("IconViewCommonTouchStrategy", "isThrottle");
                }else {
                    onTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (hasMoved()) {
                    handleMove(anchor);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!handleUp(anchor)) {
                    snapToEdge(anchor);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only notifies onDismiss; the tap flags and queued messages are left as
                // they are.
                if (actions != null) {
                    actions.onDismiss();
                }
                break;
            default:
                break;
        }
    }

    public void addInterceptor(IconViewInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void setDraggable(boolean draggable) {
        notchSupported = draggable;
    }

    @Override
    public void updatePosition(View anchor, Point dest) {
        applyInterceptors(anchor, dest, true);
    }
}
