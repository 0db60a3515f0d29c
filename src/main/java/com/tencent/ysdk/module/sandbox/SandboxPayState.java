package com.tencent.ysdk.module.sandbox;

import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.module.sandbox.protocol.MidasOfferIdRequest;
import com.tencent.ysdk.module.sandbox.protocol.MidasOfferIdResponse;
import com.tencent.ysdk.module.user.UserApi;

/**
 * What the sandbox pays with for the logged-in player: the offer id the server gives for the
 * guest or free-login user, and the midas key it sends (the session id), for the platform
 * logged in (the session type). Empty until the server has answered.
 */
public class SandboxPayState {
    private static String offerId = "";
    private static String sessionType = "";
    private static String sessionId = "";

    /**
     * The platform is captured when the request is sent, so sessionType names the login that
     * triggered it. With two requests in flight, the last answer wins. With no answer, the earlier
     * values stay.
     */
    public static void update() {
        final String platform = UserApi.getInstance().getLoginPlatform().platformStr();
        RequestManager.getInstance().sendRequest(new MidasOfferIdRequest(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The response is cast without a check; another type throws here and leaves all
                // three values as they were.
                MidasOfferIdResponse midasResponse = (MidasOfferIdResponse) response;
                offerId = midasResponse.offerId;
                sessionType = platform;
                sessionId = midasResponse.payKey;
            }
        }));
    }

    public static String getOfferId() {
        return offerId;
    }

    public static String getSessionType() {
        return sessionType;
    }

    public static String getSessionId() {
        return sessionId;
    }
}
