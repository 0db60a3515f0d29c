/*
 * Lazily builds one shared BuglyApi that looks up the module registered as "bugly" and forwards
 * listener registration to it. getInstance uses double-checked locking on a volatile field. If the
 * module is absent or is not a BuglyService, the instance is still published with no module.
 */
package com.tencent.ysdk.module.bugly;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

@YSDKSupportVersion("1.0.0")
public class BuglyApi {

	private static volatile BuglyApi instance = null;
	private BuglyService buglyModule = null;

	public static BuglyApi getInstance() {
		if (instance == null) {
			synchronized (BuglyApi.class) {
				if (instance == null) {
					BuglyApi api = new BuglyApi();
					ModuleManager manager = ModuleManager.getInstance();
					if (manager != null) {
						BaseModule module = manager.getModule("bugly");
						if (module == null || !(module instanceof BuglyService)) {
							Logger.info("YSDK_DOCTOR", "BuglyApi module is bad");
						} else {
							api.buglyModule = (BuglyService) module;
							Logger.info("YSDK_DOCTOR", "BuglyApi");
						}
					}
					// The instance is published even when the lookup failed; in that case
					// setBuglyListener silently does nothing.
					instance = api;
				}
			}
		}
		return instance;
	}

    private BuglyApi() {
    }

	public void setBuglyListener(BuglyListener buglyListener) {
		if (buglyModule != null) {
			buglyModule.setBuglyListener(buglyListener);
		}
	}
}
