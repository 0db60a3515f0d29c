/*
 * Adapts a network response into the game's certification callback by passing on the result of
 * getCertificationRect.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.module.AntiAddiction.impl.response.CertificationResponse;
import com.tencent.ysdk.module.AntiAddiction.listener.QueryCertificationCallback;

class QueryCertificationResultCallback implements ResponseCallback {
    final AntiAddictModule module;
    final QueryCertificationCallback callback;

    QueryCertificationResultCallback(AntiAddictModule module, QueryCertificationCallback callback) {

        this.module = module;
        this.callback = callback;
    }

    public void handleResult(final CertificationResponse baseResponse) {
        callback.onQueryCertification(baseResponse.getCertificationRect());
    }

    @Override
    public void onResponse(Object obj) {
        // The cast requires a CertificationResponse; QueryCertificationRequest supplies one on
        // both success and failure, so errors reach the callback too.
        handleResult((CertificationResponse) obj);
    }
}
