package com.tencent.ysdk.module.user.impl.qq;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.PersonAvatarInfo;
import com.tencent.ysdk.module.user.impl.UserModule;
import com.tencent.ysdk.module.user.impl.UserModuleDelegate;
import com.tencent.ysdk.module.user.impl.qq.login.QqLoginHelper;

import org.json.JSONObject;

/**
 * The QQ user module "user_qq": login through QQ, the player's QQ profile, launches by QQ.
 */
public class QQUserModule extends BaseModule implements UserModuleDelegate {
    public static final String LOG_TAG = "YSDK_USER_QQ";

    private QqLoginHelper loginHelper;
    private UserListener userListener;
    private UserLoginRet loginRecord;
    private UserLoginRet launchRecord;

    @Override
    public void init() {
        super.init();
        loginHelper = new QqLoginHelper(AppContext.getInstance().getContext(), AppContext.getInstance().getQqAppId());
    }

    private void notifyLogin(UserLoginRet ret) {
        Logger.info(LOG_TAG, "login flag " + ret.flag);
        if (ret.flag == eFlag.Succ) {
            loginRecord = ret;
        }
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    @Override
    public void setLoginListener(UserListener userListener) {
        this.userListener = userListener;
    }

    /**
     * Flag 3201 when QQ doesn't know the token, e.g. nobody is logged in.
     */
    @Override
    public void queryUserInfo(UserRelationListener listener) {
        final UserRelationListener target = listener != null ? listener : userListener;
        final String openId = loginRecord == null ? "" : loginRecord.open_id;
        loginHelper.tencent.getUserInfo(openId, loginRecord == null ? "" : loginRecord.getAccessToken(),
                new Tencent.Listener() {
                    @Override
                    public void onComplete(JSONObject answer) {
                        UserRelationRet ret = new UserRelationRet();
                        ret.platform = ePlatform.QQ.val();
                        ret.info_type = 1;
                        if (answer.optInt("ret", -1) == 0) {
                            PersonAvatarInfo person = new PersonAvatarInfo();
                            person.openId = openId;
                            person.nickName = answer.optString("nickname");
                            person.gender = answer.optString("gender");
                            person.province = answer.optString("province");
                            person.city = answer.optString("city");
                            person.parseAvatar(ePlatform.QQ, answer.optString("figureurl_qq"));
                            ret.persons.add(person);
                            ret.ret = UserRelationRet.RET_SUCC;
                            ret.flag = eFlag.Succ;
                        } else {
                            ret.flag = eFlag.Relation_RelationNoPerson;
                            ret.msg = answer.optString("msg");
                        }
                        target.OnRelationNotify(ret);
                    }
                });
    }

    @Override
    public void login() {
        loginHelper.login(new UserLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                notifyLogin(ret);
            }
        });
    }

    @Override
    public void loginWithLocalRecord(boolean checkrealtime) {
        loginWithMemory();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void loginWithMemory() {
        if (loginRecord != null) {
            notifyLogin(loginRecord);
        }
    }

    @Override
    public void logout() {
        loginRecord = null;
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        UserLoginRet launch = UserModule.launchRecord(intent, ePlatform.QQ);
        if (launch == null) {
            return null;
        }
        launchRecord = launch;
        WakeupRet ret = new WakeupRet();
        ret.platform = launch.platform;
        ret.open_id = launch.open_id;
        return ret;
    }

    @Override
    public void loginWithLaunchRecord() {
        if (launchRecord != null) {
            notifyLogin(launchRecord);
            launchRecord = null;
        }
    }

    @Override
    public UserLoginRet getLoginRecord() {
        return loginRecord;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return launchRecord;
    }

    @Override
    public Object getPlatformObject() {
        return loginHelper.tencent;
    }
}
