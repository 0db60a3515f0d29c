/*
 * Sends a Midas pay request through a sandbox path. pay fills in the offer id from SandboxPayState
 * and, for QQ logins, also pf, pfKey and the session fields. It serializes the request to JSON and
 * sends it to the server in a PayInfoEncodeRequest. When the encoded reply arrives,
 * onPayInfoEncoded packs the verify message and identifiers into a map and hands it to
 * PipeDispatcher. Results come back through onCallback, which reports them to the callback that
 * pay stored in a static field. pay must therefore run before onCallback, and each new pay call
 * replaces the callback used for earlier ones.
 */
package com.tencent.ysdk.module.sandbox;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.crypto.HashUtil;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.pay.impl.PayModule;
import com.tencent.ysdk.module.sandbox.protocol.PayInfoEncodeRequest;
import com.tencent.ysdk.module.sandbox.protocol.PayInfoEncodeResponse;
import com.tencent.ysdk.module.sandbox.pipe.PipeDispatcher;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


public class SandboxPayManager {

    /**
     * Created on first getInstance call without locking.
     */
    private static SandboxPayManager instance;
    /**
     * Set by pay and read by onCallback. Until pay has run it is null, so onCallback needs pay to
     * have been called first.
     */
    private static PayModule.PayCallback payCallback;

    public static SandboxPayManager getInstance() {

        if (instance == null) {
            instance = new SandboxPayManager();
        }
        return instance;
    }

    private SandboxPayManager() {
    }

    /**
     * Any request that is not an APMidasGameRequest is cast to APMidasGoodsRequest. The goods
     * branch writes five goods-only fields and then the same common fields as the game branch. If
     * any put throws JSONException, the error is logged and the initial empty string is returned.
     */
    private String buildRequestJson(APMidasBaseRequest request) {
        String strJson = "";
        if (!(request instanceof APMidasGameRequest)) {
            APMidasGoodsRequest tmp = (APMidasGoodsRequest) request;
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("tokenType", tmp.tokenType);
                jsonData.put("goodsTokenUrl", tmp.goodsTokenUrl);
                jsonData.put("prodcutId", tmp.prodcutId);
                jsonData.put("developerPayload", tmp.developerPayload);
                jsonData.put("mIsReceiptMode", tmp.mIsReceiptMode);

                jsonData.put("gameLogo", tmp.gameLogo);
                jsonData.put("offerId", tmp.offerId);
                jsonData.put("openId", tmp.openId);
                jsonData.put("openKey", tmp.openKey);
                jsonData.put("sessionId", tmp.sessionId);
                jsonData.put("sessionType", tmp.sessionType);
                jsonData.put("zoneId", tmp.zoneId);
                jsonData.put("", tmp.pf);
                jsonData.put("pfKey", tmp.pfKey);
                jsonData.put("saveValue", tmp.saveValue);
                jsonData.put("isCanChange", tmp.isCanChange);
                jsonData.put("resId", tmp.resId);
                // resData is Base64-encoded so the byte array can travel as text inside JSON.
                jsonData.put("resData", Base64.encodeToString(tmp.resData, Base64.DEFAULT));
                jsonData.put("acctType", tmp.acctType);
                jsonData.put("reserv", tmp.reserv);
                jsonData.put("remark", tmp.remark);
                jsonData.put("mallType", tmp.mallType);
                jsonData.put("", tmp.h5Url);
                // mpInfo and extendInfo become nested objects. Both must be non-null, because
                // reading their fields on null throws.
                JSONObject subInfo = new JSONObject();
                subInfo.put("payChannel", tmp.mpInfo.payChannel);
                subInfo.put("discountType", tmp.mpInfo.discountType);
                subInfo.put("discountUrl", tmp.mpInfo.discountUrl);
                subInfo.put("", tmp.mpInfo.drmInfo);
                subInfo.put("discoutId", tmp.mpInfo.discoutId);
                subInfo.put("extras", tmp.mpInfo.extras);
                jsonData.put("mpInfo", subInfo);
                JSONObject extendInfo = new JSONObject();
                extendInfo.put("unit", tmp.extendInfo.unit);
                extendInfo.put("isShowNum", tmp.extendInfo.isShowNum);
                extendInfo.put("isShowListOtherNum", tmp.extendInfo.isShowListOtherNum);
                jsonData.put("extendInfo", extendInfo);

                // Reached only when every put above succeeded.
                strJson = jsonData.toString();
            } catch (JSONException e) {
                Logger.error("sandbox_pay", e);
            }
        } else {
            APMidasGameRequest tmp = (APMidasGameRequest) request;
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("gameLogo", tmp.gameLogo);
                jsonData.put("offerId", tmp.offerId);
                jsonData.put("openId", tmp.openId);
                jsonData.put("openKey", tmp.openKey);
                jsonData.put("sessionId", tmp.sessionId);
                jsonData.put("sessionType", tmp.sessionType);
                jsonData.put("zoneId", tmp.zoneId);
                jsonData.put("", tmp.pf);
                jsonData.put("pfKey", tmp.pfKey);
                jsonData.put("saveValue", tmp.saveValue);
                jsonData.put("isCanChange", tmp.isCanChange);
                jsonData.put("resId", tmp.resId);
                jsonData.put("resData", Base64.encodeToString(tmp.resData, Base64.DEFAULT));
                jsonData.put("acctType", tmp.acctType);
                jsonData.put("reserv", tmp.reserv);
                jsonData.put("remark", tmp.remark);
                jsonData.put("mallType", tmp.mallType);
                jsonData.put("", tmp.h5Url);
                JSONObject subInfo = new JSONObject();
                subInfo.put("payChannel", tmp.mpInfo.payChannel);
                subInfo.put("discountType", tmp.mpInfo.discountType);
                subInfo.put("discountUrl", tmp.mpInfo.discountUrl);
                subInfo.put("", tmp.mpInfo.drmInfo);
                subInfo.put("discoutId", tmp.mpInfo.discoutId);
                subInfo.put("extras", tmp.mpInfo.extras);
                jsonData.put("mpInfo", subInfo);
                JSONObject extendInfo = new JSONObject();
                extendInfo.put("unit", tmp.extendInfo.unit);
                extendInfo.put("isShowNum", tmp.extendInfo.isShowNum);
                extendInfo.put("isShowListOtherNum", tmp.extendInfo.isShowListOtherNum);
                jsonData.put("extendInfo", extendInfo);

                strJson = jsonData.toString();
            } catch (JSONException e) {
                Logger.error("sandbox_pay", e);
            }
        }

        return strJson;
    }

    /**
     * Does nothing but log when SandboxPayState has no offer id, and in that case the callback is
     * never invoked. Guest logins get only the offer id replaced. QQ logins also get pf, pfKey and
     * session data and ask for login info. Any other platform sends the request unchanged with
     * needLoginInfo false.
     */
    public void pay(APMidasBaseRequest request, PayModule.PayCallback callback) {
        payCallback = callback;
        String payKey = SandboxPayState.getOfferId();
        if (!TextUtils.isEmpty(payKey)) {
            boolean needLoginInfo = false;
            // For guests, only the offer id is overwritten; the caller's pf and session fields
            // stay as given.
            if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest) {
                request.offerId = payKey;
            } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ) {
                request.pfKey = FreeLoginManager.getInstance().getLoginRecord().pf_key;
                request.pf = FreeLoginManager.getInstance().getLoginRecord().pf;
                request.offerId = payKey;
                request.sessionType = SandboxPayState.getSessionType();
                request.sessionId = SandboxPayState.getSessionId();
                needLoginInfo = true;
            }
            // Copied into final locals so the anonymous callback below can capture them.
            final boolean finalNeedLoginInfo = needLoginInfo;
            final APMidasBaseRequest finalRequest = request;
            String buildJson = buildRequestJson(request);
            PayInfoEncodeRequest payInfoEncodeRequest = new PayInfoEncodeRequest(buildJson, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    PayInfoEncodeResponse encodeResponse = (PayInfoEncodeResponse) response;
                    onPayInfoEncoded(finalRequest, finalNeedLoginInfo, encodeResponse);
                }
            });
            // The call is asynchronous: the result arrives later in onResponse, which passes it to
            // onPayInfoEncoded together with the captured request and flag.
            RequestManager.getInstance().sendRequest(payInfoEncodeRequest);
        } else {
            Logger.error("sandbox_pay", "guest pay failed, offerId == null");
        }
    }

    /**
     * Continues only when the response code is zero and verifyMsg is non-empty. Otherwise it only
     * logs, so the pay callback is not notified on these failures.
     */
    final void onPayInfoEncoded(APMidasBaseRequest request, boolean needLoginInfo, PayInfoEncodeResponse response) {
        Logger.info("sandbox_pay", "PayInfoEncodeResponse == " + response.toString());
        if (!response.isFailed()) {
            if (!TextUtils.isEmpty(response.verifyMsg)) {
                Logger.info("sandbox_pay", "payinfo encode success, send to yyb");
                Map<String, String> optMap = new HashMap<String, String>();
                optMap.put("pay_request", response.verifyMsg);
                optMap.put("need_login_info", String.valueOf(needLoginInfo));
                optMap.put("openid", request.openId);
                optMap.put("appid", AppContext.getInstance().getAppId());
                optMap.put("offerid", request.offerId);
                // The pay id hashes openId, offerId and the current millisecond time concatenated.
                // For example, openId "A", offerId "B" and time 1000 hash "AB1000", so repeated
                // pays by the same user for the same offer get different ids.
                optMap.put("payid", HashUtil.hash(request.openId + request.offerId + System.currentTimeMillis()));

                // Game requests are dispatched with 256 and goods requests with 4096. A request of
                // any other subclass builds the map but is never dispatched.
                if (request instanceof APMidasGameRequest) {
                    PipeDispatcher.getInstance().dispatch(256, optMap);
                } else if (request instanceof APMidasGoodsRequest) {
                    PipeDispatcher.getInstance().dispatch(4096, optMap);
                }
            } else {
                Logger.error("sandbox_pay", "payinfo encode response is null,dose encode request failed ?");
            }

        } else {
            Logger.error("sandbox_pay", "sandbox pay decode request failed,please check your param");
        }


    }

    /**
     * Expects callback_cmd in the map. An empty command is logged, and any unrecognised command is
     * silently ignored.
     */
    public void onCallback(Map optMap) {

        String cmdType = (String) optMap.get("callback_cmd");
        if (TextUtils.isEmpty(cmdType)) {
            Logger.error("sandbox_pay", "cmd is null ,please check your params");
        } else if ("MidasPayNeedLogin".equals(cmdType)) {
            payCallback.MidasPayNeedLogin();
        } else if ("MidasPayCallBack".equals(cmdType)) {
            // Integer fields missing from the JSON read as 0 through optInt, so a missing
            // resultCode looks like code 0.
            try {
                APMidasResponse response = new APMidasResponse();
                String mAPMidasResponse = ((String) optMap.get("APMidasResponse"));
                JSONObject jsonObject = new JSONObject(mAPMidasResponse);
                response.setResultCode(jsonObject.optInt("resultCode"));
                response.setResultInerCode(jsonObject.optInt("resultInerCode"));
                response.setRealSaveNum(jsonObject.optInt("realSaveNum"));
                response.setPayChannel(jsonObject.optInt("payChannel"));
                response.setPayState(jsonObject.optInt("payState"));
                response.setProvideState(jsonObject.optInt("provideState"));
                response.setResultMsg(jsonObject.optString("resultMsg"));
                response.setExtendInfo(jsonObject.optString("extendInfo"));
                response.setPayReserve1(jsonObject.optString("payReserve1"));
                response.setPayReserve2(jsonObject.optString("payReserve2"));
                response.setPayReserve3(jsonObject.optString("payReserve3"));
                // Unlike the fields above, mAPPurchase is required. If it is missing,
                // getJSONObject throws, the error is logged, and MidasPayCallBack is never called.
                JSONObject jsonPurChase = jsonObject.getJSONObject("mAPPurchase");
                APPurchase mAPPurchase = new APPurchase();
                mAPPurchase.mSku = jsonPurChase.optString("");
                mAPPurchase.mOriginalJson = jsonPurChase.optString("mOriginalJson");
                mAPPurchase.mSignature = jsonPurChase.optString("mSignature");
                response.setReceipt(mAPPurchase);
                payCallback.MidasPayCallBack(response);
            } catch (JSONException e) {
                Logger.error("sandbox_pay", e);
            }
        }

    }
}
