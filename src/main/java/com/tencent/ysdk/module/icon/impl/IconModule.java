package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.impl.menu.GameAssistMenuRequest;
import com.tencent.ysdk.module.icon.impl.menu.MenuInfoResponse;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 悬浮窗模块：登录后拉取游戏助手菜单，服务器允许时显示悬浮icon
 */
public class IconModule extends BaseModule implements UserLoginListener, ResponseCallback<MenuInfoResponse> {

    public IconModule() {
        name = "icon";
    }

    @Override
    public void init() {
        // Registered as the inner login listener, so every login result reaches OnLoginNotify.
        UserApi.setUserInnerLoginListener(this);
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Only a successful login with flag 0 fetches the menu; other results leave any shown icon
        // as it is.
        if (ret != null && ret.ret == 0 && ret.flag == 0) {
            RequestManager.getInstance().sendRequest(new GameAssistMenuRequest(ePlatform.getEnum(ret.platform),
                    ret.open_id, ret.getAccessToken(), "", this));
        }
    }

    @Override
    public void onResponse(MenuInfoResponse response) {
        // The icon is shown only when the request succeeded and the server allows it; otherwise
        // the result is only logged.
        if (response.ret == 0 && response.iconShowable) {
            IconManager.getInstance().showIcon(response.menuItems);
        } else {
            Logger.info("YSDK_ICON", "icon not shown, ret " + response.ret);
        }
    }
}
