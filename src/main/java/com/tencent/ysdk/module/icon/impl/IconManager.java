package com.tencent.ysdk.module.icon.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.web.intent.WebUrlLauncher;
import com.tencent.ysdk.libware.resource.ResourceUtils;
import com.tencent.ysdk.libware.util.DisplayUtils;
import com.tencent.ysdk.module.ad.ImageLoader;
import com.tencent.ysdk.module.icon.impl.view.ItemView;
import com.tencent.ysdk.module.icon.impl.view.MenuItemInfo;
import com.tencent.ysdk.module.icon.impl.view.view2.HideIconViewAnimator;
import com.tencent.ysdk.module.icon.impl.view.view2.IconCloseView;
import com.tencent.ysdk.module.icon.impl.view.view2.IconView;
import com.tencent.ysdk.module.icon.impl.view2.IconStorage;
import com.tencent.ysdk.module.icon.impl.view2.IconViewCallback;
import com.tencent.ysdk.module.icon.impl.view2.IconViewFactory;
import com.tencent.ysdk.module.user.UserApi;

import java.util.List;

/**
 * The floating icon on the game's activity: dragged and docked to an edge, half tucked away when
 * left alone; a tap opens the game-assist menu, whose last row closes the icon.
 */
public class IconManager implements IconViewCallback.IconViewActions, IconCloseView.CloseListener {
    /**
     * Made lazily under the class lock. It outlives activities, which is why showIcon rebuilds its
     * views for a new activity.
     */
    private static IconManager instance;
    private boolean notchSupport = false;
    /**
     * presenter, iconView, iconParams and closeView are made together in showIcon and replaced
     * together.
     */
    private IconViewCallback presenter;
    private IconView iconView;
    private WindowManager.LayoutParams iconParams;
    /**
     * Rebuilt on every showIcon; onAttach relies on showIcon having run first.
     */
    private LinearLayout menuView;
    private IconCloseView closeView;

    public static synchronized IconManager getInstance() {
        if (instance == null) {
            instance = new IconManager();
        }
        return instance;
    }

    /**
     * Whether the game draws under the notch: then the icon keeps clear of it.
     */
    public void setNotchSupport(boolean support) {
        notchSupport = support;
        if (presenter != null) {
            // Applied now if the views exist; otherwise on the next showIcon.
            presenter.setDraggable(support);
        }
    }

    void showIcon(List menuItems) {
        Activity activity = AppContext.getInstance().getActivity();
        // the views belong to the activity they were made for
        if (iconView == null || iconView.getContext() != activity) {
            presenter = IconViewFactory.createIconView(AppContext.getInstance(), this);
            iconView = new IconView(activity, presenter);
            iconParams = windowParams(Gravity.START);
            iconView.setHideAnimator(new HideIconViewAnimator(iconParams));
            closeView = new IconCloseView(activity, this);
        }
        presenter.setDraggable(notchSupport);
        // The old menu is detached before it is replaced. Otherwise its window would stay attached
        // with nothing left to remove it by.
        hideMenu();
        menuView = buildMenu(activity, menuItems);
        // Moves the icon to this user's stored place before the edge is judged from it.
        onShow();
        // The right half of the screen means the right edge (1), otherwise the left edge (0). With
        // a screen 1080 wide, x 600 > 540 gives 1.
        iconView.setEdge(iconParams.x > DisplayUtils.getScreenWidth(activity) / 2 ? 1 : 0);
        // Added only once; a repeat showIcon only moves the icon.
        if (iconView.getParent() == null) {
            windowManager().addView(iconView, iconParams);
        }
    }

    /**
     * Tucks the icon to its edge; it shows on the SDK's current activity, so activity may be null.
     */
    public void hideIcon(Activity activity) {
        // Does nothing before the icon is added or after it is closed.
        if (iconView != null && iconView.getParent() != null) {
            iconView.scheduleHide(false);
        }
    }

    private static WindowManager.LayoutParams windowParams(int gravity) {
        // A panel window needs a parent window token, which is why it is added through the
        // activity's WindowManager.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = gravity | Gravity.TOP;
        // Keys stay with the game, and touches outside the icon pass through to it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return params;
    }

    private static WindowManager windowManager() {
        return AppContext.getInstance().getActivity().getWindowManager();
    }

    private static String openId() {
        // The icon's position and the no-more-tips choice are kept per open id.
        return UserApi.getInstance().getLoginRecord().open_id;
    }

    private LinearLayout buildMenu(Context context, List menuItems) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        for (Object item : menuItems) {
            // Every item must be a MenuItemInfo; any other type throws ClassCastException.
            final MenuItemInfo info = (MenuItemInfo) item;
            menu.addView(new MenuRow(context, info.getName(), info.getIconUrl(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMenu();
                    WebUrlLauncher.openUrl(AppContext.getInstance().getActivity(), info.getJumpUrl(), 3);
                }
            }));
        }
        // The close row always comes last, after the server's items.
        menu.addView(new MenuRow(context, context.getString(ResourceUtils.getStringId("com_tencent_ysdk_icon_close")), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMenu();
                        // 已选择不再提示的用户直接关闭
                        if (IconStorage.getCloseNoMoreTips(openId()) == 1) {
                            onClose();
                        } else {
                            // The close view answers through onClose or onStillUse.
                            closeView.show();
                        }
                    }
                }));
        return menu;
    }

    private void hideMenu() {
        // A missing or detached menu is left alone, so this can run at any time.
        if (menuView != null && menuView.getParent() != null) {
            windowManager().removeView(menuView);
        }
    }

    /**
     * A tap: opens the menu beside the icon, or closes it.
     */
    @Override
    public void onAttach(View anchor) {
        // A second tap while the menu is open closes it.
        if (menuView.getParent() != null) {
            hideMenu();
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(anchor.getContext());
        boolean right = iconParams.x > screenWidth / 2;
        WindowManager.LayoutParams params = windowParams(right ? Gravity.END : Gravity.START);
        // The menu opens toward the middle of the screen. With a screen 1080 wide and the icon at
        // x 1000, the END offset is 80, so the menu's right edge meets the icon's left edge.
        params.x = right ? screenWidth - iconParams.x : iconParams.x + iconView.getIconWidth();
        params.y = iconParams.y;
        windowManager().addView(menuView, params);
    }

    /**
     * A touch brings a tucked icon back to where it was docked.
     */
    @Override
    public void onShow() {
        // Negative stored coordinates read as 0.
        iconParams.x = Math.max(0, IconStorage.getViewX(openId()));
        iconParams.y = Math.max(0, IconStorage.getViewY(openId()));
        // Before the icon is added only the params change; showIcon then adds it with them.
        if (iconView.getParent() != null) {
            windowManager().updateViewLayout(iconView, iconParams);
        }
    }

    @Override
    public void onDismiss() {
        // Passes true, like onFling; hideIcon passes false.
        iconView.scheduleHide(true);
    }

    /**
     * Docks the icon on the edge the drag ended nearest to (0 left, 1 right, 2 top, 3 bottom), clear
     * of the notch, keeps the place for this user and tucks the icon half away.
     */
    @Override
    public void onFling(int edge, int x, int y) {
        Context context = iconView.getContext();
        // The largest x and y that keep the whole icon on screen: 1080 wide with a 120 px icon
        // gives maxX 960.
        int maxX = DisplayUtils.getScreenWidth(context) - iconView.getIconWidth();
        int maxY = DisplayUtils.getScreenHeight(context) - iconView.getIconHeight();
        // Left and right pin x and clamp y; top and bottom pin y and clamp x; any other edge
        // clamps both.
        Point dock = new Point(edge == 0 ? 0 : edge == 1 ? maxX : Math.max(0, Math.min(x, maxX)),
                edge == 2 ? 0 : edge == 3 ? maxY : Math.max(0, Math.min(y, maxY)));
        presenter.updatePosition(iconView, dock);
        // Read after updatePosition, so any change the presenter makes to dock is what gets placed
        // and stored.
        iconParams.x = dock.x;
        iconParams.y = dock.y;
        iconView.setEdge(edge);
        windowManager().updateViewLayout(iconView, iconParams);
        // Saved for this user; the next onShow puts the icon back here.
        IconStorage.setViewPosition(openId(), iconParams.x, iconParams.y);
        iconView.scheduleHide(true);
    }

    @Override
    public void onDrag(int x, int y) {
        // The menu is closed because it would otherwise stay at the icon's old place.
        hideMenu();
        // Follows the finger without clamping; onFling clamps when the drag ends.
        iconParams.x = x;
        iconParams.y = y;
        windowManager().updateViewLayout(iconView, iconParams);
    }

    @Override
    public void onClose() {
        // Only attached views are removed, so a second close does nothing.
        hideMenu();
        if (iconView.getParent() != null) {
            windowManager().removeView(iconView);
        }
    }

    /**
     * The close view's own listener tucks the icon away.
     */
    @Override
    public void onStillUse() {
    }

    /**
     * A menu row: the item's icon from its url (the close row's own), its name.
     */
    private static class MenuRow extends ItemView {
        MenuRow(Context context, String name, String iconUrl, View.OnClickListener listener) {
            super(context);
            wordText.setText(name);
            if (iconUrl != null) {
                ImageLoader.load(iconUrl, iconImage, null);
            }
            // These rows never show a red dot.
            setRedDotVisible(false);
            setOnClickListener(listener);
        }
    }
}
