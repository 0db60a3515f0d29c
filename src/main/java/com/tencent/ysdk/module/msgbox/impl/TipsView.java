/*
 * Small tip view with an icon, a title, some text and one action button, closed through the window
 * manager. bindData fills the views and starts the icon download on a TipsImageLoader thread. When
 * a duration is given, bindData also schedules an automatic close. The action button opens the
 * jump URL, closes the view and sends the exposure and click reports.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.web.WebStatReporter;
import com.tencent.ysdk.framework.web.intent.WebUrlLauncher;
import com.tencent.ysdk.libware.resource.ResourceUtils;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

public class TipsView extends RelativeLayout implements View.OnClickListener {
    private final String emptyKey = "";
    private final String iconKey = "ysdk_msg_box_tips_icon";
    private final String titleKey = "ysdk_msg_box_tips_title";
    private final String msgKey = "ysdk_msg_box_tips_msg";
    private final String buttonKey = "ysdk_msg_box_tips_button";
    private TextView titleView;
    private TextView contentView;
    private Button actionButton;

    /**
     * Holds the icon view; it is package-visible so TipsImageLoader can post the bitmap to it.
     */
    ImageView bannerView;
    String imageUrl;
    private String jumpUrl;
    private String pushId;
    private String businessId;

    public TipsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(emptyKey), this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        bannerView = (ImageView) findViewById(ResourceUtils.getViewId(iconKey));
        titleView = (TextView) findViewById(ResourceUtils.getViewId(titleKey));
        contentView = (TextView) findViewById(ResourceUtils.getViewId(msgKey));
        actionButton = (Button) findViewById(ResourceUtils.getViewId(buttonKey));
    }

    private void bindListeners() {
        // Only the action button listens, so taps anywhere else do nothing.
        actionButton.setOnClickListener(this);
    }

    final void reportEvent(int which) {
        // Unlike PopWindowView, this exposure report is keyed by the jump URL, not the image URL.
        WebStatReporter.reportExposure(WebStatReporter.appendParams(jumpUrl, pushId, businessId), which, "");
    }

    /**
     * Returns true only when the view was attached and has now been removed.
     */
    final boolean dismiss() {
        if (getParent() != null) {
            WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            // An empty jumpUrl makes the button do nothing: no navigation, no dismiss and no
            // reports.
            if (!StringUtils.isEmpty(jumpUrl)) {
                WebUrlLauncher.openUrl(AppContext.getInstance().getActivity(), jumpUrl, 8);
                dismiss();
                reportEvent(1);
                reportClick(2);
            }
        }
    }

    public void reportClick(int clickType) {
        Map<String, String> params = new HashMap<>();
        params.put("click_type", String.valueOf(clickType));
        params.put("pushId", String.valueOf(pushId));
        StatReporter.report("YSDK_MsgBox_TIP_CLICK", 0, "tips click", params);
    }

    public void bindData(PushMessage message) {
        if (!StringUtils.isEmpty(message.getTitle())) {
            titleView.setText(message.getTitle());
        }

        if (!StringUtils.isEmpty(message.getText())) {
            contentView.setText(message.getText());
        }

        if (!StringUtils.isEmpty(message.getPushButtonText())) {
            actionButton.setText(message.getPushButtonText());
        }

        if (!StringUtils.isEmpty(message.getPushButtonUrl())) {
            jumpUrl = message.getPushButtonUrl();
        }

        if (!StringUtils.isEmpty(message.getImageUrl())) {
            // The icon is not cleared first, so its current drawable stays until the new bitmap is
            // posted.
            imageUrl = message.getImageUrl();
            new Thread(new TipsImageLoader(this, message)).start();
        }

        // auto-dismiss after the given number of seconds
        if (message.getDurationTime() > 0) {
            // Seconds are turned into milliseconds: a duration of 5 queues the task on this view
            // 5000 ms later.
            postDelayed(new TipsDismisser(this), message.getDurationTime() * 1000);
        }
        pushId = message.getMessageId();
        businessId = message.getBusinessId();
    }

}
