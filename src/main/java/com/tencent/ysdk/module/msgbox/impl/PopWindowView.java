/*
 * Pop-up message view that is removed through the window manager. The constructor inflates the
 * layout and wires the click listeners. bindData fills in the text and starts the banner download.
 * Taps or the Back key send statistics and close the view. Each exit path reports twice: a
 * WebStatReporter exposure code and a StatReporter click type. imageUrl and bannerView are
 * package-visible because PopImageLoader reads them from its own thread.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.view.KeyEvent;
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

public class PopWindowView extends RelativeLayout implements View.OnClickListener {
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;
    private Button actionButton;
    private RelativeLayout containerLayout;
    ImageView bannerView;

    /**
     * Set by bindData before the loader thread starts; it is also the URL part of every exposure
     * report.
     */
    String imageUrl;
    private String jumpUrl;
    private String pushId;
    private String businessId;

    public PopWindowView(Context context) {
        super(context);

        // Inflates into this view, so the layout's views become its children and the findViewById
        // calls below can reach them.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_msgbox_popwindow_view"), this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_xx"));
        titleView = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_title"));
        contentView = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_content"));
        actionButton = (Button) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_button"));
        containerLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_layout"));
        bannerView = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_banner"));
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        // The root view also listens, so any tap that no child consumes, such as one outside the
        // content layout, reaches onClick.
        setOnClickListener(this);

        // Takes focus so key events, including Back, can be dispatched to this view.
        requestFocus();
    }

    private void reportEvent(int which) {
        WebStatReporter.reportExposure(WebStatReporter.appendParams(imageUrl, pushId, businessId), which, "");
    }

    /**
     * The getParent check means removeView is called only while the view is attached;
     * WindowManager throws for views it does not hold.
     */
    private void dismiss() {
        if (getParent() != null) {
            WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Only the key-down of Back is consumed here; the key-up and every other key go to
                // the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    reportClick(4);
                    reportEvent(3);
                    dismiss();
                    return true;
                }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Click types are 1 for the close icon, 2 for the action button (the default) and 3 for
        // any other tap that reaches the root. The exposure codes for the same cases are 1, 4 and
        // 2, and Back sends 4 and 3.
        int clickType = 2;
        // The close icon is matched by resource id; the other views are matched by reference.
        if (v.getId() == ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_xx")) {
            clickType = 1;
            reportEvent(1);
            dismiss();
        } else if (v == actionButton) {
            reportEvent(4);
            // With no jump URL, the button only closes the window.
            if (!StringUtils.isEmpty(jumpUrl)) {
                WebUrlLauncher.openUrl(AppContext.getInstance().getActivity(), jumpUrl, 4);
            }
            if (getParent() != null) {
                WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(this);
            }
        } else if (v == containerLayout) {
            // taps inside the content area neither close the window nor get reported
            return;
        } else {
            reportEvent(2);
            dismiss();
            clickType = 3;
        }

        reportClick(clickType);
    }

    public void reportClick(int clickType) {
        Map<String, String> params = new HashMap<>();
        params.put("click_type", String.valueOf(clickType));
        // String.valueOf turns a pushId that bindData never set into the text null.
        params.put("pushId", String.valueOf(pushId));
        StatReporter.report("YSDK_MsgBox_POP_CLICK", 0, "pop click", params);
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

        // An empty URL keeps whatever jumpUrl an earlier bindData call stored.
        if (!StringUtils.isEmpty(message.getPushButtonUrl())) {
            jumpUrl = message.getPushButtonUrl();
        }

        if (!StringUtils.isEmpty(message.getImageUrl())) {
            // Clears the previous banner so an old image does not show while the new one
            // downloads.
            bannerView.setImageBitmap(null);
            imageUrl = message.getImageUrl();
            new Thread(new PopImageLoader(this, message)).start();
        }

        // These are set after the loader starts. The loader takes its ids from the message itself,
        // while reportEvent and reportClick read these fields.
        pushId = message.getMessageId();
        businessId = message.getBusinessId();
    }

}
