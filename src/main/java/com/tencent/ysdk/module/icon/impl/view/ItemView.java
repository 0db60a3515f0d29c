/*
 * Inflates the item layout into this RelativeLayout and looks up its icon image, word text and
 * red-dot image by resource name, so all three fields are set once the constructor returns.
 */
package com.tencent.ysdk.module.icon.impl.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.libware.resource.ResourceUtils;

public class ItemView extends RelativeLayout {

    protected ImageView iconImage;
    protected TextView wordText;
    protected ImageView redDot;

    public ItemView(Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to the item, which
        // initViews then searches.
        inflater.inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_item_view"), this);
        initViews();
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        iconImage = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_item_icon"));
        wordText = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_item_word"));
        redDot = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_item_red"));
    }

    public void setRedDotVisible(boolean visible) {
        // INVISIBLE rather than GONE, so hiding the dot keeps its space and the other children do
        // not shift.
        redDot.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
