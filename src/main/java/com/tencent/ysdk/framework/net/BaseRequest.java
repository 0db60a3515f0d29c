package com.tencent.ysdk.framework.net;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.UrlUtils;

/**
 * A call to the platform server, sent by RequestManager. A request either carries its values in
 * the url that getUrl builds (sent as GET), or posts requestBody to the server's command
 * getCommand(). needSign adds a signature of the query.
 */
public abstract class BaseRequest {
    /**
     * Appended straight to the server domain, so it has to start with "/".
     */
    protected final String path;
    /**
     * null means nothing is posted and the request goes as GET.
     */
    public String requestBody = null;
    /**
     * The signature covers everything after the first "?", so the url must carry its full query
     * before signing.
     */
    public boolean needSign = false;
    /**
     * Wins over requestBody: with this set the body is not sent.
     */
    public boolean useGetMethod = false;

    public BaseRequest(String path) {
        this.path = path;
    }

    /**
     * The url to call; "" when it can't be built, which fails the request.
     */
    protected String getUrl() {
        // A non-null command wins over path, and the url becomes domain/command with no query.
        String command = getCommand();
        if (command != null) {
            return AppContext.getInstance().getServerDomain() + "/" + command;
        }
        return getBaseUrl();
    }

    protected String getCommand() {
        return null;
    }

    /**
     * The server domain with this request's path.
     */
    protected String getBaseUrl() {
        return AppContext.getInstance().getServerDomain() + path;
    }

    /**
     * The parameters every url carries, each after an "&".
     */
    protected String getCommonParams(ePlatform platform, String openId) {
        // Each value is URL-encoded except platform, qimei and timestamp; qimei is lower-case hex.
        // The timestamp is in seconds: 12345678 ms gives 12345.
        AppContext app = AppContext.getInstance();
        return "&platform=" + platform.platformStr()
                + "&openid=" + UrlUtils.encode(openId)
                + "&appid=" + UrlUtils.encode(app.getAppId())
                + "&openappid=" + UrlUtils.encode(app.getOpenAppId())
                + "&offerid=" + UrlUtils.encode(app.getOfferId())
                + "&version=" + UrlUtils.encode(app.getVersion())
                + "&channel=" + UrlUtils.encode(app.getChannel())
                + "&qimei=" + DeviceIdentity.getQImei()
                + "&os=android&osVersion=" + UrlUtils.encode(DeviceIdentity.getOsVersion())
                + "&model=" + UrlUtils.encode(DeviceIdentity.getModel())
                + "&timestamp=" + System.currentTimeMillis() / 1000;
    }

    /**
     * The server answered JSON; retCode is its "ret".
     */
    protected abstract void onSuccess(int retCode, JsonResponse response);

    /**
     * No usable answer: an HTTP status other than 200, or -1 with the reason.
     */
    protected abstract void onFailure(int errorCode, String errorMsg);
}
