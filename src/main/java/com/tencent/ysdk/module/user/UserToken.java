package com.tencent.ysdk.module.user;

/**
 * A login token: type 1 QQ access, 2 QQ pay, 3 WeChat access, 5 guest, 6 free login.
 */
public class UserToken {
    /**
     * UserModule changes a free login's type 6 into 3 for WeChat, and into 1 otherwise.
     */
    public int type = 0;
    public String value = "";

    public UserToken() {
    }

    public UserToken(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
