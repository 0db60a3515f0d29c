package com.tencent.ysdk.module.user.impl.wx;

import android.content.Intent;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.openapi.WXApi;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.PersonAvatarInfo;
import com.tencent.ysdk.module.user.impl.PlatformUserModule;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;

import org.json.JSONObject;

/**
 * The WeChat user module "user_wx": login through the WeChat app, or by QR code when it isn't
 * installed; either way WeChat's answer comes back as an intent to the launch activity (extras
 * wx_callback "onResp", wx_errCode, wx_errStr, wx_code), whose code is turned into the login.
 * Also the player's WeChat profile and launches by WeChat.
 */
public class WXUserModule extends PlatformUserModule {
    public static final String LOG_TAG = "YSDK_USER_WX";

    private WXApi wxApi;

    public WXUserModule() {
        super(ePlatform.WX, LOG_TAG);
    }

    @Override
    public void init() {
        super.init();
        wxApi = new WXApi(AppContext.getInstance().getContext(), AppContext.getInstance().getWxAppId());
    }

    /**
     * WeChat's answer to a login: flag 0 with the tokens, 2002 when the user cancelled, 2004
     * otherwise.
     */
    private void onAuthResponse(Intent intent) {
        // A missing wx_errCode reads as -1, a failure.
        int errCode = intent.getIntExtra("wx_errCode", -1);
        UserLoginRet ret = new UserLoginRet();
        ret.platform = ePlatform.WX.val();
        // Starts as a failure, so every path not overwritten below reports WX_LoginFail: an
        // unknown errCode or a WeChat error reply.
        ret.flag = eFlag.WX_LoginFail;
        ret.msg = intent.getStringExtra("wx_errStr");
        if (errCode == OAuthErrCode.WechatAuth_Err_Cancel.getCode()) {
            ret.flag = eFlag.WX_UserCancel;
        } else if (errCode == 0) {
            // Turns wx_code into tokens. An answer with errcode keeps the failure flag and carries
            // WeChat's errmsg.
            JSONObject answer = wxApi.accessToken(intent.getStringExtra("wx_code"));
            if (answer.has("errcode")) {
                ret.msg = answer.optString("errmsg");
            } else {
                fillLogin(ret, answer);
                // Only the access token, type 3; WeChat gives no pay token.
                ret.token.add(new UserToken(3, answer.optString("access_token")));
            }
        }
        // Every answer, failures included, reaches notifyLogin.
        notifyLogin(ret);
    }

    /**
     * Flag 3201 when WeChat doesn't know the token, e.g. nobody is logged in.
     */
    @Override
    public void queryUserInfo(UserRelationListener listener) {
        UserRelationListener target = listener != null ? listener : userListener;
        String openId = loginRecord == null ? "" : loginRecord.open_id;
        JSONObject answer = wxApi.userInfo(openId, loginRecord == null ? "" : loginRecord.getAccessToken());
        UserRelationRet ret = new UserRelationRet();
        ret.platform = ePlatform.WX.val();
        ret.info_type = 1;
        // Any errcode in the answer means failure.
        if (answer.has("errcode")) {
            ret.flag = eFlag.Relation_RelationNoPerson;
            ret.msg = answer.optString("errmsg");
        } else {
            PersonAvatarInfo person = new PersonAvatarInfo();
            person.openId = openId;
            person.nickName = answer.optString("nickname");
            // WeChat's sex field is stored as gender, unchanged.
            person.gender = answer.optString("sex");
            person.province = answer.optString("province");
            person.city = answer.optString("city");
            person.country = answer.optString("country");
            person.parseAvatar(ePlatform.WX, answer.optString("headimgurl"));
            ret.persons.add(person);
            ret.ret = UserRelationRet.RET_SUCC;
            ret.flag = eFlag.Succ;
        }
        target.OnRelationNotify(ret);
    }

    @Override
    public void login() {
        if (AppContext.getInstance().isPlatformInstalled(ePlatform.WX)) {
            wxApi.sendAuth("snsapi_userinfo", "YSDKAuthLogin");
        } else {
            QRActivity.start(AppContext.getInstance().getContext());
        }
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        // WeChat's login answers are consumed here and give no wake-up; any other intent may still
        // be a launch by WeChat.
        if (intent != null && "onResp".equals(intent.getStringExtra("wx_callback"))) {
            onAuthResponse(intent);
            return null;
        }
        return super.handleIntent(intent);
    }

    @Override
    public Object getPlatformObject() {
        return wxApi;
    }
}
