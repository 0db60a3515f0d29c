/*
 * Lazily builds one facade bound to the module registered as "user_guest" in ModuleManager, and
 * forwards the listener, login, logout and record calls to it. If the manager or the module is
 * missing, or the module is not a UserModuleDelegate, the facade is still created. In that case
 * each forwarded call does nothing, and getLoginRecord returns a failure record.
 */
package com.tencent.ysdk.module.user.impl.guest;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.UserModuleDelegate;

@YSDKSupportVersion("1.2.3")
public class GuestUserFacade {

	private UserModuleDelegate guestModule;

	private static volatile GuestUserFacade instance = null;

	/**
	 * 获取单例
	 * 
	 * @return 单例对象
	 */
	public static GuestUserFacade getInstance() {

		// Double-checked locking: the volatile field lets threads that skip the lock see a fully
		// set-up facade.
		if (instance == null) {
			synchronized (GuestUserFacade.class) {
				if (instance == null) {
					GuestUserFacade facade = new GuestUserFacade();

					ModuleManager manager = ModuleManager.getInstance();
					if (manager != null) {
						BaseModule module = manager.getModule("user_guest");
						if (module != null) {
							if (module instanceof UserModuleDelegate) {
								facade.guestModule = (UserModuleDelegate) module;
							}
						}
					}

					// Published only after guestModule is set, so readers never see a facade whose
					// module field is still being filled.
					instance = facade;
				}
			}
		}
		return instance;

	}

	private GuestUserFacade() {

	}

	public void setUserListener(UserListener listener) {

		if (guestModule != null) {
			guestModule.setLoginListener(listener);
		}
	}

	public void login() {

		if (guestModule != null) {
			guestModule.login();
		}
	}

	public void logout() {

		if (guestModule != null) {
			guestModule.logout();
		}
	}

	public UserLoginRet getLoginRecord() {

		UserLoginRet ret;
		if (guestModule != null) {
			ret = guestModule.getLoginRecord();
		} else {
			// With no bound module, callers get a failure record (ret 1, flag 1005) instead of
			// null.
			ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = 1005;
		}

		return ret;
	}
}
