/*
 * Builds the confirm-close pop-up for the floating icon and shows it as an application panel
 * window. The constructor inflates the layout, finds the two buttons and the no-more-tips
 * checkbox, and binds a listener class to each. Those listeners reach popView, noMoreTipsBox,
 * listener and buildStatMap through package access. show returns early once the logged-in user has
 * chosen no more tips. Otherwise it sets the checkbox visibility from the stored close count and
 * adds the pop-up only when it is not already attached.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.resource.ResourceUtils;
import com.tencent.ysdk.module.icon.impl.view2.IconStorage;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconCloseView {

    private Context context;
    /**
     * Package-visible because both button listeners remove it from its window.
     */
    View popView;
    private WindowManager windowManager;

    private TextView stillCloseText;
    private TextView notCloseText;
    /**
     * Read by the button listeners to store the no-more-tips choice.
     */
    CheckBox noMoreTipsBox;

    /**
     * May be null; both button listeners check it before calling it.
     */
    CloseListener listener;

    public IconCloseView(Context context, CloseListener listener) {
        this.context = context;
        this.listener = listener;
        initViews();
    }

    /**
     * Example: count 2 gives showNoTipsBox false and chooseNoTips null. Count 3 forces the
     * checkbox visible and gives true and false. That visibility change happens on every call,
     * including calls made only for statistics.
     */
    final Map buildStatMap(int count) {
        // 打点信息，是否closeCount达到３则需要显示提醒框
        // 若是显示，"showNoTipsBox"设置为true
        final Map map = new HashMap();
        if (count >= 3) {
            noMoreTipsBox.setVisibility(View.VISIBLE);
            map.put("showNoTipsBox", "true");
            map.put("chooseNoTips", "false");
        } else {
            map.put("showNoTipsBox", "false");
            map.put("chooseNoTips", "null");
        }
        return map;
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        // Each view is looked up only while its field is still null. bindListeners then
        // dereferences all three, so each lookup must find its view in the layout.
        if (null == popView) {
            popView = View.inflate(context, ResourceUtils.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
        }

        if (null == stillCloseText) {
            stillCloseText = popView.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_close_still_close"));
        }

        if (null == notCloseText) {
            notCloseText = popView.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_close_not_close"));
        }

        if (null == noMoreTipsBox) {
            noMoreTipsBox = popView.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_close_no_more_tips"));
        }
        bindListeners();
    }

    private void bindListeners() {
        stillCloseText.setOnClickListener(new CloseClickListener(this));
        notCloseText.setOnClickListener(new StillUseClickListener(this));
        noMoreTipsBox.setOnCheckedChangeListener(new NoMoreTipsListener(this));
    }

    @SuppressWarnings("ConstantConditions")
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Any exception is reported and logged rather than thrown.
     */
    public void show() {
        try {
            String openid = UserApi.getInstance().getLoginRecord().open_id;
            // 已经设置不再显示提示框
            int noShow = IconStorage.getCloseNoMoreTips(openid);
            if (noShow == 1) {
                return;
            }

            int closeCount = IconStorage.getCloseCount(openid);
            // The checkbox shows only once the count is above 3.
            if (closeCount <= 3) {
                noMoreTipsBox.setVisibility(View.INVISIBLE);
            } else {
                noMoreTipsBox.setVisibility(View.VISIBLE);
            }

            // The parent check stops a second show from adding the same view twice, and the
            // exposure event is reported only when the window is actually added.
            if (popView.getParent() == null) {
                final WindowManager.LayoutParams params = new
                        WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.format = PixelFormat.TRANSLUCENT;
                getWindowManager().addView(popView, params);
                // 弹窗曝光打点
                StatReporter.report("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show", null, System.currentTimeMillis(), true);
            }
        } catch (Exception e) {
            StatReporter.report(null, e);
            Logger.error("IconCloseView", e);
        }
    }

    /**
     * Implemented by the owner of the pop-up; onClose comes from the close button and onStillUse
     * from the keep-using button.
     */
    public interface CloseListener {
        void onClose();
        void onStillUse();
    }
}
