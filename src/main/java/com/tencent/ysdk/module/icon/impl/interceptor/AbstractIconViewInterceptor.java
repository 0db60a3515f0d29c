/*
 * Adjusts a proposed icon position in place so the icon stays clear of the screen cutout, and
 * records the usable screen area. intercept asks the subclass for a provider and reads the cutout
 * for the current activity. Only when a cutout exists and target and location are non-null does it
 * pass screen size and orientation to applyAnchor, which picks layoutHorizontal or layoutVertical.
 * Both layouts overwrite the shared bounds rect and then clamp one coordinate. isSafeAreaOnly and
 * fromTouch decide between a plain clamp and rules that look at where the cutout lies.
 */
package com.tencent.ysdk.module.icon.impl.interceptor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.notch.NotchInfo;
import com.tencent.ysdk.libware.notch.NotchProvider;
import com.tencent.ysdk.libware.util.DisplayUtils;
import com.tencent.ysdk.libware.log.Logger;

public abstract class AbstractIconViewInterceptor implements IconViewInterceptor {

    private AppContext context;

    /**
     * Starts empty and is rewritten by each intercept that reaches a layout, so getBounds returns
     * the last area computed.
     */
    private Rect bounds = new Rect();

    /**
     * Keeps y between the cutout height and the bottom edge. With maxY 2000, height 100 and top
     * 80, y 50 becomes 80, y 1950 becomes 1900, and y 500 stays.
     */
    private void clampVertical(int maxY, View target, Point location, int top) {
        if (location.y <= top) {
            location.y = top;
        } else if (location.y > maxY - target.getHeight()) {
            location.y = maxY - target.getHeight();
        }
    }

    /**
     * True when the icon's vertical span overlaps the cutout's rows. With rect top 0, bottom 80
     * and icon height 100, any y from -99 to 79 counts.
     */
    private boolean overlapsVertically(Point location, Rect rect, View target) {
        return location.y > rect.top - target.getHeight()
                && location.y < rect.bottom;
    }

    private boolean overlapsHorizontally(Point location, Rect rect, View target) {
        return location.x > rect.left - target.getMeasuredWidth()
                && location.x < rect.right;
    }

    /**
     * bounds becomes the full width over the height minus the cutout height. Outside
     * safe-area-only mode, or when the move came from touch, y is clamped at both ends. Otherwise
     * the top limit applies only while the icon lines up horizontally with the cutout, and
     * elsewhere only the bottom edge is enforced.
     */
    private void layoutVertical(int maxX, int maxY, Rect rect, View target, Point location, boolean fromTouch) {
        int inset = rect.bottom - rect.top;
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = maxX;
        bounds.bottom = maxY - inset;
        if (!isSafeAreaOnly()) {
            clampVertical(maxY, target, location, inset);
            return;
        }
        if (fromTouch) {
            clampVertical(maxY, target, location, inset);
            return;
        }
        if (overlapsHorizontally(location, rect, target)) {
            clampVertical(maxY, target, location, inset);
        } else if (location.y > maxY - target.getHeight()) {
            location.y = maxY - target.getHeight();
        }
    }

    /**
     * bounds loses the cutout width on the right. Touch moves and non-safe-area mode use
     * clampWithinScreen. Otherwise a cutout starting at x 0 goes to clampToRightEdge, and any
     * other cutout goes to snapBesideRect.
     */
    private void layoutHorizontal(int maxX, int maxY, Rect rect, View target, Point location, boolean fromTouch) {
        int inset = rect.right - rect.left;
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = maxX - inset;
        bounds.bottom = maxY;
        if (!isSafeAreaOnly()) {
            clampWithinScreen(maxX, target, location, inset);
            return;
        }
        if (fromTouch) {
            clampWithinScreen(maxX, target, location, inset);
            return;
        }
        if (rect.left == 0) {
            clampToRightEdge(maxX, rect, target, location, inset);
        } else {
            snapBesideRect(rect, target, location);
        }
    }

    /**
     * Keeps x between left and maxX minus left minus the icon width. With maxX 2400, left 80 and
     * width 100, x 30 becomes 80 and x 2300 becomes 2220.
     */
    private void clampWithinScreen(int maxX, View target, Point location, int left) {
        if (location.x <= left) {
            location.x = left;
        } else if (location.x > maxX - left - target.getWidth()) {
            location.x = maxX - left - target.getWidth();
        }
    }

    /**
     * When the icon overlaps the cutout's rows, x is held between left and maxX minus width.
     * Otherwise only the right limit applies, so outside those rows x may stay below left.
     */
    private void clampToRightEdge(int maxX, Rect rect, View target, Point location, int left) {
        if (overlapsVertically(location, rect, target)) {
            if (location.x < left) {
                location.x = left;
            } else if (location.x > maxX - target.getWidth()) {
                location.x = maxX - target.getWidth();
            }
        } else if (location.x > maxX - target.getWidth()) {
            location.x = maxX - target.getWidth();
        }
    }

    /**
     * When the icon overlaps vertically and reaches past rect.left, it is pushed to rect.left
     * minus width; rect.left 2300 and width 100 send x 2250 to 2200. Otherwise an x at or below
     * the icon width is raised to the width.
     */
    private void snapBesideRect(Rect rect, View target, Point location) {
        if (overlapsVertically(location, rect, target)) {
            if (location.x > rect.left - target.getWidth()) {
                location.x = rect.left - target.getWidth();
            } else if (location.x <= target.getWidth()) {
                location.x = target.getWidth();
            }
        } else if (location.x <= target.getWidth()) {
            location.x = target.getWidth();
        }
    }

    /**
     * Screen size is read from the activity on each call. Orientation 2 goes to the horizontal
     * layout and 1 to the vertical one; any other value leaves both location and bounds untouched.
     */
    private void applyAnchor(View target, int orientation, NotchInfo notch, Point location, boolean fromTouch) {
        Rect rect = notch.getRect();
        int screenMaxX = DisplayUtils.getScreenWidth(context.getActivity());
        int screenMaxY = DisplayUtils.getScreenHeight(context.getActivity());
        if (orientation == 2) {
            layoutHorizontal(screenMaxX, screenMaxY, rect, target, location, fromTouch);
        } else if (orientation == 1) {
            layoutVertical(screenMaxX, screenMaxY, rect, target, location, fromTouch);
        }
    }

    protected abstract NotchProvider getNotchInfo();

    public AbstractIconViewInterceptor(@NonNull AppContext context) {
        this.context = context;
    }

    @Override
    public boolean intercept(View target, Point location, boolean fromTouch) {
        // The subclass is asked for its provider on each call. A null provider, no cutout, or a
        // null target or location returns false and leaves location and bounds unchanged.
        NotchProvider notch = getNotchInfo();
        if (notch == null) {
            Logger.debug("AbstractIconViewInterceptor", "iNotch null");
            return false;
        }
        NotchInfo info = notch.getNotchInfo(context.getActivity());
        if (!info.getHasNotch()) {
            return false;
        }
        if (target == null) {
            Logger.debug("AbstractIconViewInterceptor", "target null");
            return false;
        }
        if (location == null) {
            Logger.debug("AbstractIconViewInterceptor", "location null");
            return false;
        }
        // location is changed in place, and true is returned even when no coordinate had to move.
        applyAnchor(target, DeviceIdentity.getScreenOrientation(context.getActivity()), info, location, fromTouch);
        return true;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    /**
     * The default false gives every call the plain two-sided clamp. Subclasses that return true
     * get the cutout-aware rules for moves not made by touch.
     */
    protected boolean isSafeAreaOnly() {
        return false;
    }
}
