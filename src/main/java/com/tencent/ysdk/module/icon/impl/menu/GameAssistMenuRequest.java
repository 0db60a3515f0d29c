/*
 * Fetches the icon's menu from the endpoint given to the base class and turns every outcome into a
 * MenuInfoResponse for the caller. getUrl builds the query from the constructor arguments plus
 * app-wide values. onSuccess and onFailure each parse their input into a new response and pass it
 * to the listener, so the listener sees the same type on both paths.
 */
package com.tencent.ysdk.module.icon.impl.menu;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.icon.IconApi;

public class GameAssistMenuRequest extends BaseRequest {

    private String openId;
    private String accessToken;
    private String menuTag;
    private ePlatform platform;
    private ResponseCallback listener;

    public GameAssistMenuRequest(ePlatform platform, String openId, String accessToken, String menuTag, ResponseCallback responseListener) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.menuTag = menuTag;
        this.listener = responseListener;
    }

    @Override
    protected String getUrl() {
        StringBuilder params = new StringBuilder();
        // Query fields go in a fixed order. Package name, access token and menu tag are
        // URL-encoded, while icon version, app id and platform value are appended as they are. The
        // shared parameters for platform and openId follow.
        params.append("cmd").append("=").append("get_menu")
                .append("&").append("pkg_name").append("=").append(
                        (UrlUtils.encode(AppContext.getInstance().getContext().getPackageName())))
                .append("&").append("access_token").append("=")
                .append(UrlUtils.encode(accessToken)).append("&")
                .append("icon_version").append("=")
                .append(IconApi.getInstance().getIconVersion())
                .append("&").append("menu_tag").append("=")
                .append(UrlUtils.encode(menuTag)).append("&")
                .append("openappid").append("=")
                .append(AppContext.getInstance().getAppId())
                .append("&").append("pf").append("=")
                .append(platform.val());

        // If building the shared parameters throws, an empty string is returned instead of a URL
        // that lacks them.
        try {
            params.append(getCommonParams(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getBaseUrl() + "?" + params.toString();
    }

    @Override
    protected void onSuccess(int resultCode, JsonResponse response) {
        MenuInfoResponse menuResponse = new MenuInfoResponse();
        menuResponse.parseResponse(resultCode, response);
        // With a null listener the parsed response is dropped.
        if (listener != null) {
            listener.onResponse(menuResponse);
        }
    }

    @Override
    protected void onFailure(int retCode, String msg) {
        MenuInfoResponse response = new MenuInfoResponse();
        response.parseError(retCode, msg);
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
