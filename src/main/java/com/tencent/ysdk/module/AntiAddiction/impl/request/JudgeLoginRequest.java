package com.tencent.ysdk.module.AntiAddiction.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.module.AntiAddiction.impl.data.VisitorLoginModel;

/**
 * Asks the server to judge a guest's login by the anti-addiction keys its login gave. The answer
 * is the visitor settings with the login's rule set; a failed call gives an empty model.
 */
public class JudgeLoginRequest extends BaseRequest {
    private final String userKey;
    private final String userSecret;
    private final ResponseCallback<VisitorLoginModel> callback;

    public JudgeLoginRequest(String userKey, String userSecret, ResponseCallback<VisitorLoginModel> callback) {
        super("/hope/judgeLogin");
        this.userKey = userKey;
        this.userSecret = userSecret;
        this.callback = callback;
    }

    @Override
    protected String getUrl() {
        // Both keys are url-encoded. The common parameters always name the Guest platform,
        // whatever platform the login used.
        return getBaseUrl() + "?userKey=" + UrlUtils.encode(userKey) + "&userSecret=" + UrlUtils.encode(userSecret)
                + getCommonParams(ePlatform.Guest, "");
    }

    @Override
    protected void onSuccess(int retCode, JsonResponse response) {
        // A non-zero ret is treated like a failure: the model is built from null. Either way the
        // callback always gets exactly one answer.
        callback.onResponse(new VisitorLoginModel(retCode == 0 ? response : null));
    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
        callback.onResponse(new VisitorLoginModel(null));
    }
}
