/*
 * Guest login result that adds a token to the shared fields and fills itself from the server's
 * login response.
 */
package com.tencent.ysdk.module.user.impl.guest;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.guest.request.LoginResponse;

public class GuestUserLoginRet extends UserLoginRet {

	public String token = "";

	public GuestUserLoginRet() {

		super();
		this.platform = ePlatform.PLATFORM_ID_GUEST;
	}

	protected void fillFrom(LoginResponse res) {

		this.ret = res.ret;
		// The flag is forced to 0 whatever the response holds; onResponse only calls this when
		// res.ret is 0.
		this.flag = 0;
		this.msg = res.msg;
		this.platform = ePlatform.PLATFORM_ID_GUEST;

		this.open_id = res.openId;

		this.token = res.token;
		this.pf = res.pf;
		this.pf_key = res.pfKey;
		this.setRegChannel(res.regChannel);
		this.setUserType(res.userType);
	}
}
