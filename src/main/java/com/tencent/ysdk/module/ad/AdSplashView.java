/*
 * Shows a full-screen ad as a panel window added through the WindowManager. show builds or reuses
 * the inflated layout, sizes it to the screen, attaches or updates it in the window, then loads
 * the image asynchronously. hide makes the layout invisible and removes it from the window; the
 * image's click listener calls it.
 */
package com.tencent.ysdk.module.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.util.DisplayUtils;
import com.tencent.ysdk.libware.resource.ResourceUtils;

public class AdSplashView {

    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout adLayout;
    private ImageView adImage;
    TextView jumpButton;
    String imageUrl;
    String actionUrl;

    /**
     *
     * @param imageUrl 展示图片的url地址
     * @param actionUrl 点击跳转的url地址
     */
    public AdSplashView(String imageUrl, String actionUrl) {
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
    }

    private void layout() {
        // The window manager and the views are looked up once and reused on later layout calls.
        if (windowManager == null) {
            windowManager = (WindowManager) AppContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        // If any of the three views is missing, all are inflated again from the layout resource,
        // and the skip listener is attached to the new button.
        if (adImage == null || adLayout == null || jumpButton == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(AppContext.getInstance().getActivity());
            adLayout = (RelativeLayout) layoutInflater.inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_ad"), null);
            adImage = (ImageView) adLayout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_ad_imageView"));
            jumpButton = (TextView) adLayout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_ad_jumpover"));

            jumpButton.setOnClickListener(new SkipClickListener(this));
        }
        screenWidth = DisplayUtils.getScreenWidth(AppContext.getInstance().getContext());
        screenHeight = DisplayUtils.getScreenHeight(AppContext.getInstance().getContext());

        WindowManager.LayoutParams para = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        para.height = screenHeight;
        para.width = screenWidth;

        // A layout without a parent has not been added yet. One already in the window is only
        // resized, because adding a view that already has a parent fails.
        if (null == adLayout.getParent()) {
            windowManager.addView(adLayout, para);
        } else {
            windowManager.updateViewLayout(adLayout, para);
        }
        adLayout.setVisibility(View.VISIBLE);
        // A new AdClickListener is set on every layout call and replaces the previous one.
        adImage.setOnClickListener(new AdClickListener(this));
    }

    final synchronized void hide() {
        try {
            adLayout.setVisibility(View.GONE);
            // removeView is called only while the layout is attached; any exception is printed and
            // ignored.
            if (adLayout.getParent() != null) {
                windowManager.removeView(adLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        layout();
        ImageLoader.load(imageUrl, adImage, new AdImageLoadCallback(this));
    }
}
