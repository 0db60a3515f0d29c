/*
 * Builds the icon's touch presenter and wires the caller's action callbacks into it. It then gives
 * the presenter a notch interceptor and a default interceptor and returns it through the
 * IconViewCallback interface.
 */
package com.tencent.ysdk.module.icon.impl.view2;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.module.icon.impl.interceptor.DefaultIconViewInterceptor;
import com.tencent.ysdk.module.icon.impl.interceptor.NotchIconViewInterceptor;
import com.tencent.ysdk.module.icon.impl.view.view2.CommonTouchStrategy;

public class IconViewFactory {

    public static IconViewCallback createIconView(AppContext context, IconViewCallback.IconViewActions action) {
        CommonTouchStrategy presenter = new CommonTouchStrategy(context.getContext(), action);
        NotchIconViewInterceptor notchInterceptor = new NotchIconViewInterceptor(context);
        DefaultIconViewInterceptor defaultInterceptor = new DefaultIconViewInterceptor(context);
        // 添加处理拦截器，让icon view和刘海一起改变
        presenter.addInterceptor(notchInterceptor);
        // Both interceptors share the same AppContext. The safe-area-only one is added first and
        // the default one second.
        presenter.addInterceptor(defaultInterceptor);
        return presenter;
    }
}
