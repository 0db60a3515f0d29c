/*
 * Responds to the no-more-tips checkbox. It looks up the close count for the logged-in user and
 * rebuilds the statistics map through buildStatMap, which may make the checkbox visible. It then
 * sets chooseNoTips to the new checked state. Exceptions are reported and logged.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.widget.CompoundButton;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.view2.IconStorage;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.Map;

class NoMoreTipsListener implements CompoundButton.OnCheckedChangeListener {

    final IconCloseView closeView;

    NoMoreTipsListener(IconCloseView closeView) {
        this.closeView = closeView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            int closeCount = IconStorage.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            Map map = closeView.buildStatMap(closeCount);
            map.put("chooseNoTips", String.valueOf(isChecked));
        } catch (Exception e) {
            StatReporter.report(null, e);
            Logger.error("IconCloseView", e);
        }
    }
}
