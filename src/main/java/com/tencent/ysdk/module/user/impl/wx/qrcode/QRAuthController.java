/*
 * Runs the QR login flow for one activity. start shows the loading state and asks QRLoginHelper
 * for signed parameters, and requestQRCode passes such parameters to the OpenSDK's IDiffDevOAuth.
 * sendAuthResult or cancelAuth then hands the outcome to the host app as an intent to its launcher
 * activity carrying wx_ extras, and finishes the activity. Start, result and cancel are reported
 * through reportStat, and stop must run when the activity goes away so the auth request is stopped
 * and its listeners are dropped.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.action.StatAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller类
 */
public class QRAuthController {

    // 扫码登录

    private final int errorCode = -1000;
    private final String loginPlatform = "wx";
    private final String startAction = "YSDK_User_Login_FirstScanLogin_WX_START";
    final String scanAction = "YSDK_User_Login_FirstScanLogin_WX_SCAN";
    private final String resultAction = "YSDK_User_Login_FirstScanLogin_WX_RESULT";
    final String apiRequestAction = "YSDK_User_Login_FirstScanLogin_WX_API_REQUEST";

    private Activity activity;
    QRViewHolder viewHolder;
    private QRLoginHelper qrLoginHelper;

    /**
     * Created lazily on the first requestQRCode and reused by later calls; it stays null if no QR
     * request was made, which stop checks for.
     */
    private IDiffDevOAuth authApi;

    public QRAuthController(Activity activity) {
        this.activity = activity;
        viewHolder = new QRViewHolder(this);
        qrLoginHelper = new QRLoginHelper(this);
    }

    final void requestQRCode(String appId, String scope, String nonceStr, String timestamp, String signature) {
        Logger.debug(QRViewHolder.TAG, "QRAuth requestQRCode");

        if (authApi == null) {
            authApi = DiffDevOAuthFactory.getDiffDevOAuth();
        }
        // Each call registers a new QRCodeAuthListener on the same authApi instance; stop removes
        // them all at once.
        authApi.auth(appId, scope, nonceStr, timestamp, signature, new QRCodeAuthListener(this));
    }

    private void requestQRCodeParam() {
        Logger.debug(QRViewHolder.TAG, "QRAuth requestQRCodeParam");
        qrLoginHelper.requestLogin(new QRParamCallback(this));
    }

    public void start() {
        Logger.debug(QRViewHolder.TAG, "QRAuth Start");
        try {
            viewHolder.showLoading();
            requestQRCodeParam();
            // The start stat with code 0 is reported right after the request is sent, not when it
            // answers; an exception from the loading view or the request is reported instead with
            // errorCode -1000 and "Native Exception".
            reportStat(startAction, "", 0, "", null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
            reportStat(startAction, "", errorCode, "Native Exception", null, System.currentTimeMillis(), true);
        }
    }

    public void sendAuthResult(int errCode, String strMsg, String code) {
        Logger.debug(QRViewHolder.TAG, "QRAuth responseAuthResult");

        // The host's launcher activity is resolved through the package manager; if there is none,
        // launchIntent is null, the resulting exception is caught, no intent or stat is sent, and
        // the activity still finishes in finally.
        final Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        try {
            String className = launchIntent.getComponent().getClassName();
            Class<?> launchActivity = Class.forName(className);
            Intent intent = new Intent(activity, launchActivity);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // SINGLE_TOP lets an instance already on top receive the intent through onNewIntent
            // instead of stacking a new one; the extras carry callback name, error code, message,
            // transaction and auth code.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            intent.putExtra("wx_errCode", errCode);
            intent.putExtra("wx_errStr", strMsg);
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", code);

            reportStat(resultAction, code, errCode, strMsg, null, System.currentTimeMillis(), true);

            AppContext.getInstance().sendIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.finish();
        }
    }

    protected void reportStat(String action, String ticket, int code, String msg, Map more, long time, boolean inBack) {
        // more is a raw Map used as Map<String, String>; null gets a fresh map, otherwise the
        // caller's map is filled in place.
        Map<String, String> reportData = more;
        if (reportData == null) {
            reportData = new HashMap<String, String>();
        }
        try {
            // Concatenation turns a null ticket into the text "null" instead of failing.
            reportData.put("ticket", "" + ticket);
            reportData.put("channel", AppContext.getInstance().getChannel());
            reportData.put("offerid", AppContext.getInstance().getOfferId());
            reportData.put("loginPlatform", loginPlatform);
            reportData.put("loginType", "5");
            reportData.put("loginErrorCode", String.valueOf(code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatReporter.report(action, code, msg, reportData, time, inBack);
        // Result events are reported twice: once under the result action and once as a login
        // success or fail event, success only when code equals WechatAuth_Err_OK's code.
        if (action.equals(resultAction)) {
            String loginEvent = "YSDK_User_Login_Success";
            if (code != OAuthErrCode.WechatAuth_Err_OK.getCode()) {
                loginEvent = "YSDK_User_Login_Fail";
            }
            StatReporter.report(loginEvent, code, msg, reportData, time, inBack, StatAction.Click, "");
        }
    }

    public void stop() {
        Logger.debug(QRViewHolder.TAG, "QRAuth Stop");
        if (authApi != null) {
            authApi.stopAuth();
            authApi.removeAllListeners();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void cancelAuth() {
        Logger.debug(QRViewHolder.TAG, "QRAuth responseAuthCancel");

        final Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        try {
            String className = launchIntent.getComponent().getClassName();
            Class<?> launchActivity = Class.forName(className);
            Intent intent = new Intent(activity, launchActivity);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            // Cancel sends the cancel code, the enum's name as message and an empty auth code;
            // unlike sendAuthResult, the stat follows sendIntent, so a throwing sendIntent skips
            // it.
            intent.putExtra("wx_errCode", OAuthErrCode.WechatAuth_Err_Cancel.getCode());
            intent.putExtra("wx_errStr", OAuthErrCode.WechatAuth_Err_Cancel.name());
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", "");

            AppContext.getInstance().sendIntent(intent);

            reportStat(resultAction, "", OAuthErrCode.WechatAuth_Err_Cancel.getCode(), OAuthErrCode.WechatAuth_Err_Cancel.name(), null, System.currentTimeMillis(), true);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.finish();
        }
    }
}
