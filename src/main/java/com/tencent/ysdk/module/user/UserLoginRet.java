package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * A login result or record: the platform, the player's openid, pf and pfKey and the tokens.
 */
public class UserLoginRet extends BaseRet {
    public int platform = 0;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String nick_name = "";
    public long create_timestamp = 0;
    public long update_timestamp = 0;
    /**
     * copy gives each result its own list, but the UserToken objects in it are shared.
     */
    public List<UserToken> token = new ArrayList<UserToken>();
    private int loginType = 0;
    private int userType = 0;
    private String regChannel = "";

    public UserLoginRet() {
    }

    /**
     * Null gives an empty result.
     */
    public UserLoginRet(UserLoginRet other) {
        super(other);
        copy(other);
    }

    /**
     * Copies every field except errorCode; the tokens are copied into a list of this result's
     * own.
     */
    public void copy(UserLoginRet other) {
        if (other == null) {
            return;
        }
        super.copy(other);
        platform = other.platform;
        open_id = other.open_id;
        pf = other.pf;
        pf_key = other.pf_key;
        nick_name = other.nick_name;
        create_timestamp = other.create_timestamp;
        update_timestamp = other.update_timestamp;
        // A new list holding the same token objects; a null token list in other throws here.
        token = new ArrayList<UserToken>(other.token);
        loginType = other.loginType;
        userType = other.userType;
        regChannel = other.regChannel;
    }

    /**
     * An empty token when there is none of that type.
     */
    public UserToken getTokenByType(int type) {
        // With two tokens of one type, the first in the list wins.
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        // A fresh token each time, never null.
        return new UserToken();
    }

    /**
     * WX reads token type 3, Guest 5, FreeLogin 6; any other platform, QQ included, reads type 1.
     */
    public String getAccessToken() {
        int type = 1;
        if (platform == ePlatform.WX.val()) {
            type = 3;
        } else if (platform == ePlatform.Guest.val()) {
            type = 5;
        } else if (platform == ePlatform.FreeLogin.val()) {
            type = 6;
        }
        return getTokenByType(type).value;
    }

    /**
     * QQ's pay token; the other platforms pay with the access token.
     */
    public String getPayToken() {
        // QQ pays with token type 2; every other platform pays with the access token.
        return platform == ePlatform.QQ.val() ? getTokenByType(2).value : getAccessToken();
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        this.regChannel = regChannel;
    }
}
