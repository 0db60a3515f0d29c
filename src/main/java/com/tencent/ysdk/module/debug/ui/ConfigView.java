/*
 * Debug configuration panel shown in an application-panel window over the app. The constructor
 * inflates the layout by resource name and routes every button, the remove-icon text and the panel
 * itself to one onClick. Each show refreshes the current domain and the debug info text. It then
 * adds the panel to DebugManager's window manager, or updates it if the panel is already attached.
 * Clicks call into DebugManager to switch or clear the domain override, copy the info or remove
 * the icon, and each action is confirmed with a long toast.
 */
package com.tencent.ysdk.module.debug.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.libware.resource.ResourceUtils;
import com.tencent.ysdk.module.debug.DebugManager;

@SuppressLint("WrongConstant")
public class ConfigView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept for building the toasts in onClick.
     */
    private Context context;

    /**
     * Set only by show, so calling hide before any show does nothing.
     */
    private WindowManager windowManager;
    private Button closeButton;
    private Button formalButton;
    private Button testButton;
    private Button clearButton;
    private TextView infoText;
    private Button copyButton;
    private TextView removeIcon;

    public ConfigView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_debug_config_view"), this);
        closeButton = (Button) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_close_button"));
        formalButton = (Button) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_formal_button"));
        testButton = (Button) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_test_button"));
        clearButton = (Button) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_clear_button"));
        infoText = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_info_text"));
        copyButton = (Button) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_copy_button"));
        removeIcon = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_remove_icon"));

        // The panel itself is also a click target; those clicks reach the final else in onClick
        // and are consumed without a toast.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        formalButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        removeIcon.setOnClickListener(this);

        setGravity(Gravity.START);
    }

    public void show() {
        ((TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_current_domain_text")))
                .setText(DebugManager.getInstance().getDomain());
        // Both texts are read again from DebugManager on every show instead of being cached when
        // the panel is built.
        infoText.setText(DebugManager.getInstance().getDebugInfo());
        windowManager = DebugManager.getInstance().getWindowManager();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // getParent stays null until addView attaches the panel, and adding an already attached
        // view again throws, which is why the update branch exists.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        } else {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void hide() {
        if (windowManager != null) {
            windowManager.removeView(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            hide();
            return;
        }
        // Every branch that reaches the toast replaces this empty default; views that match no
        // branch return early.
        String toast = "";
        if (view == testButton) {
            DebugManager.getInstance().setTestDomain();
            toast = "已切换至沙箱环境，重启应用生效";
        } else if (view == formalButton) {
            DebugManager.getInstance().setFormalDomain();
            toast = "已切换至正式环境，重启应用生效";
        } else if (view == clearButton) {
            DebugManager.getInstance().clearDomainOverride();
            toast = "已清除环境配置，以ysdkconf中配置生效，重启应用生效";
        } else if (view == copyButton) {
            // Newlines become commas, so "appid: x\nopenid: y" is copied as the single line
            // "appid: x,openid: y".
            DebugManager.getInstance().copyToClipboard(DebugManager.getInstance().getDebugInfo().replace("\n", ","));
            toast = "已复制进剪切板";
        } else if (view == removeIcon) {
            // The icon is removed only for this run, because showIcon shows it again on the next
            // start, as the toast says.
            DebugManager.getInstance().hideIcon();
            toast = "已移除调试页面的悬浮球，重启应用仍会展现";
        } else {
            return;
        }

        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();

    }
}
