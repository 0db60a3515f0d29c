/*
 * Handles the confirm-close button of the close pop-up. It notifies the owning IconCloseView's
 * listener, removes the pop-up window and raises the stored close count for the logged-in user by
 * one. It also stores the no-more-tips choice when the box is checked and reports a close event
 * with the statistics map. Any exception is reported and logged instead of propagating.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.view2.IconStorage;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.Map;

class CloseClickListener implements View.OnClickListener {

    final IconCloseView closeView;

    CloseClickListener(IconCloseView closeView) {
        this.closeView = closeView;
    }

    @Override
    public void onClick(View v) {
        // 已经关闭, 需要上报一次
        try {
            if (closeView.listener != null) {
                closeView.listener.onClose();
            }

            // The count is read before it is incremented, so the map describes the state before
            // this close. buildStatMap also makes the checkbox visible when the count is 3 or
            // more.
            int closeCount = IconStorage.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            Map map = closeView.buildStatMap(closeCount);
            map.put("closeResult", "close");

            // 移除popView
            if (closeView.popView.getParent() != null) {
                // Removal is skipped when the pop-up has no parent, because removeView throws for
                // a view that is not attached to the window manager.
                WindowManager windowManager = (WindowManager) closeView.popView.getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(closeView.popView);
            }
            // 将close次数+1并更新保存记录
            IconStorage.setCloseCount(UserApi.getInstance().getLoginRecord().open_id, closeCount + 1);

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
