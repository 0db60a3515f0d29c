package com.tencent.ysdk.module.user.impl.qq;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.impl.PersonAvatarInfo;
import com.tencent.ysdk.module.user.impl.PlatformUserModule;
import com.tencent.ysdk.module.user.impl.qq.login.QqLoginHelper;

import org.json.JSONObject;

/**
 * The QQ user module "user_qq": login through QQ, the player's QQ profile, launches by QQ.
 */
public class QQUserModule extends PlatformUserModule {
    public static final String LOG_TAG = "YSDK_USER_QQ";

    private QqLoginHelper loginHelper;

    public QQUserModule() {
        super(ePlatform.QQ, LOG_TAG);
    }

    @Override
    public void init() {
        super.init();
        // One Tencent instance per init, shared by login, profile queries and getPlatformObject.
        loginHelper = new QqLoginHelper(AppContext.getInstance().getContext(), AppContext.getInstance().getQqAppId());
    }

    /**
     * Flag 3201 when QQ doesn't know the token, e.g. nobody is logged in.
     */
    @Override
    public void queryUserInfo(UserRelationListener listener) {
        // A null listener falls back to the listener given to setLoginListener.
        final UserRelationListener target = listener != null ? listener : userListener;
        // With nobody logged in, an empty openid and token are sent, and QQ's refusal gives
        // Relation_RelationNoPerson.
        final String openId = loginRecord == null ? "" : loginRecord.open_id;
        loginHelper.tencent.getUserInfo(openId, loginRecord == null ? "" : loginRecord.getAccessToken(),
                new Tencent.Listener() {
                    @Override
                    public void onComplete(JSONObject answer) {
                        UserRelationRet ret = new UserRelationRet();
                        ret.platform = ePlatform.QQ.val();
                        ret.info_type = 1;
                        // A missing ret counts as -1, a failure.
                        if (answer.optInt("ret", -1) == 0) {
                            PersonAvatarInfo person = new PersonAvatarInfo();
                            // The openid comes from the login record, not from QQ's answer.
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
        // QQ's answer goes through notifyLogin, so a success is stored before the listener hears
        // of it.
        loginHelper.login(new UserLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                notifyLogin(ret);
            }
        });
    }

    @Override
    public Object getPlatformObject() {
        return loginHelper.tencent;
    }
}
