/*
 * Routes the result of an anti-addiction check on a successful guest login back into the owning
 * GuestUserModule, which it reaches through the login callback. Each outcome sets the result's
 * flag and decides whether the result is saved, reported and sent to the game listener. A request
 * to log in again goes back to the module's handler as message 2, so the server login runs on that
 * handler's looper. The login result object is shared with the module and changed in place.
 */
package com.tencent.ysdk.module.user.impl.guest;

import android.os.Message;

import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

class GuestAntiAddictCallback implements LoginAntiAddictCallBack {

	final GuestUserLoginRet loginRet;

	final GuestUserModule.GuestLoginCallback loginCallback;

	GuestAntiAddictCallback(GuestUserModule.GuestLoginCallback callback,
			GuestUserLoginRet ret) {

		this.loginCallback = callback;
		this.loginRet = ret;
	}

	@Override
	public void onExecuteInstruction(AntiAddictRet antiRet) {

		// Same order as the unchecked path in GuestLoginCallback.onResponse: cache and persist the
		// result, notify the listener, then report stats.
		loginCallback.getModule().saveLoginRet(loginRet);
		loginCallback.getModule().notifyGameLogin(loginRet);
		loginCallback.getModule().reportLoginStat(loginRet, loginCallback.loginTime);

	}

	@Override
	public void onRegisterRealName() {

		// Unlike the execute and visitor paths, this result is not saved, so any earlier cached
		// record stays in place.
		loginRet.ret = 1;
		loginRet.flag = eFlag.Login_NeedRegisterRealName;
		loginRet.msg = "user need register realname";
		loginCallback.getModule().notifyGameLogin(loginRet);
		loginCallback.getModule().reportLoginStat(loginRet, loginCallback.loginTime);
	}

	@Override
	public void onRequestLogin(int type) {

		Message msg = new Message();
		// Message 2 makes LoginHandler call requestServerLogin with arg1 as the request type; obj
		// must be a GuestUserLoginRet or the handler ignores it.
		msg.what = 2;
		msg.arg1 = type;
		msg.obj = loginRet;
		loginCallback.getModule().handler.sendMessage(msg);
	}

	@Override
	public void onVisitorLogin() {

		loginRet.ret = 0;
		// Flag 0 makes reportLoginStat file this as a success event.
		loginRet.flag = 0;
		loginRet.msg = "visitor login";
		loginCallback.getModule().saveLoginRet(loginRet);
		loginCallback.getModule().notifyGameLogin(loginRet);
		loginCallback.getModule().reportLoginStat(loginRet, loginCallback.loginTime);
	}
}
