/*
 * Handles the keep-using button of the close pop-up. It notifies the listener with onStillUse,
 * removes the pop-up, asks IconManager to hide the icon and stores the no-more-tips choice when
 * the box is checked. It then reports the result with closeResult set to stillUse. Unlike the
 * close path, it leaves the stored close count unchanged.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.view2.IconStorage;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.Map;

class StillUseClickListener implements View.OnClickListener {

    final IconCloseView closeView;

    StillUseClickListener(IconCloseView closeView) {
        this.closeView = closeView;
    }

    @Override
    public void onClick(View v) {
        try {
            if (closeView.listener != null) {
                closeView.listener.onStillUse();
            }

            // The count only feeds the statistics map here; nothing writes it back.
            int closeCount = IconStorage.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            Map map = closeView.buildStatMap(closeCount);
            map.put("closeResult", "stillUse");

            // 移除popView
            if (closeView.popView.getParent() != null) {
                // Gets the window manager from the current activity, not from the pop-up's own
                // context as the close path does.
                WindowManager windowManager = (WindowManager) AppContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(closeView.popView);
            }

            IconManager.getInstance().hideIcon(null);

            // 设置不再弹出close
            if (closeView.noMoreTipsBox != null && closeView.noMoreTipsBox.isChecked()) {
                IconStorage.setCloseNoMoreTips(UserApi.getInstance().getLoginRecord().open_id, 1);
            }
            StatReporter.report("YSDK_Icon_Close_Window_Close", 0, "icon close window close", map, System.currentTimeMillis(), true);
        } catch (Exception e) {
            StatReporter.report(null, e);
            Logger.error("IconCloseView", e);
        }
    }
}
