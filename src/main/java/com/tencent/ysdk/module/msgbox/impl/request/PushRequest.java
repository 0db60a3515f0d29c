/*
 * Request for message-box pushes, sent to the /msg/msg_push path. The constructor stores the
 * scene, the account data and the callback. getUrl builds the query string. The success and
 * failure hooks both wrap the reply in a PushResult and pass it to the callback. The visitor flag
 * is read once, when the request is built.
 */
package com.tencent.ysdk.module.msgbox.impl.request;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.user.UserApi;

public class PushRequest extends BaseRequest {

    private final String tokenKey = "access_token";
    private final String msgListKey = "msg_list";
    private final String appIdKey = "openappid";
    private final String sceneKey = "scene";

    private String accessToken;
    private String msgList;
    private ePlatform platform;
    private String openId;
    private ResponseCallback callback;
    private String scene;
    private boolean isVisitor;
    /**
     * Public and not set by the constructor; the caller fills it in before the URL is built.
     */
    public String payErrCode;

    public PushRequest(PushScene scene,
                       ePlatform platform,
                       String openId,
                       String accessToken,
                       String msgList, ResponseCallback callback) {
        super("/msg/msg_push");
        this.msgList = msgList;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
        // Sent as the enum constant's name, for example afterpayFailed.
        this.scene = scene.name();

        // Captured at construction, so a later change of visitor state does not affect this
        // request.
        this.isVisitor = AntiAddictionApi.getInstance().isVisitorState();
    }

    @Override
    protected String getUrl() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(tokenKey).append("=").append(UrlUtils.encode(accessToken)).append("&");
        strBuffer.append(msgListKey).append("=").append(UrlUtils.encode(msgList)).append("&");
        // Unlike the other values, the open app id is appended without UrlUtils.encode.
        strBuffer.append(appIdKey).append("=").append(AppContext.getInstance().getOpenAppId()).append("&");
        strBuffer.append("regChannel").append("=").append(UrlUtils.encode(UserApi.getInstance().getRegisterChannelId())).append("&");//渠道号
        strBuffer.append("channel").append("=").append(UrlUtils.encode(AppContext.getInstance().getChannel())).append("&");
        strBuffer.append("offerid").append("=").append(UrlUtils.encode(AppContext.getInstance().getOfferId())).append("&");
        strBuffer.append("offerid").append("=").append(UrlUtils.encode(AppContext.getInstance().getOfferId())).append("&");
        strBuffer.append(sceneKey).append("=").append(UrlUtils.encode(scene)).append("&");
        // The flag becomes 1 or 0, so a visitor sends is_visitor=1.
        strBuffer.append("is_visitor").append("=").append(UrlUtils.encode(isVisitor ? "1" : "0")).append("&");
        strBuffer.append("pay_errcode").append("=").append(UrlUtils.encode(payErrCode));

        try {
            strBuffer.append(this.getCommonParams(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters cannot be built, the whole URL is an empty string.
            return "";
        }

        return getBaseUrl() + "?" + strBuffer.toString();
    }

    @Override
    protected void onSuccess(int statusCode, JsonResponse response) {
        // Both outcomes produce a PushResult, so the callback always receives one type; with a
        // null callback the result is dropped.
        PushResult result = new PushResult();
        result.parseResponse(statusCode, response);
        if (callback != null) {
            callback.onResponse(result);
        }
    }

    @Override
    protected void onFailure(int errorCode, String msg) {
        PushResult result = new PushResult();
        result.parseError(errorCode, msg);
        if (callback != null) {
            callback.onResponse(result);
        }
    }

    /**
     * Scenes the request can be sent for; only the constant's name goes into the URL.
     */
    public enum PushScene {
        login, afterpay, afterpayFailed
    }
}
