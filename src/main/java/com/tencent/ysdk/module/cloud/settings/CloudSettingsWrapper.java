/*
 * Front for cloud-settings pulls that adds wake-up handling on top of CloudSettingsLoader. A
 * scene-0 pull sends the loader's start request, then builds a WakeUpCondition and passes it to
 * WakeUpManager. That condition draws on config values, stored wake-up history and an installed
 * package's info. A scene-1 pull only logs. The constructor also creates the loader singleton and
 * registers its own login listener that routes successful logins into a scene-1 pull.
 */
package com.tencent.ysdk.module.cloud.settings;

import android.content.pm.PackageInfo;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.apk.ApkUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DataUtils;
import com.tencent.ysdk.libware.util.SpUtils;
import com.tencent.ysdk.module.bugly.BuglyApi;
import com.tencent.ysdk.module.cloud.wakeup.WakeUpCondition;
import com.tencent.ysdk.module.cloud.wakeup.WakeUpManager;
import com.tencent.ysdk.module.cloud.wakeup.WakeUpRecord;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class CloudSettingsWrapper {

	private static volatile CloudSettingsWrapper instance = null;

	public static CloudSettingsWrapper getInstance() {

		if (instance == null) {
			synchronized (BuglyApi.class) {
				if (instance == null) {
					instance = new CloudSettingsWrapper();
				}
			}
		}

		return instance;
	}

	private CloudSettingsLoader settingsManager;

	private CloudSettingsWrapper() {
		settingsManager = CloudSettingsLoader.getInstance();
		UserApi.setUserInnerLoginListener(new WrapperLoginListener());
	}

	private class WrapperLoginListener implements UserLoginListener {

		@Override
		public void OnLoginNotify(UserLoginRet userLoginRet) {
			// This listener's scene-1 pull reaches only pullCloudSettingsAfterLogin; it sends no
			// request itself.
			if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
				pullSettings(1);
			}
		}
	}

	public void pullSettings(int scene) {

		Logger.info("YSDK Settings Wrapper", "pullCloudSettings：" + scene);

        // Scenes other than 0 and 1 are ignored.
        switch (scene) {
            case 0:
                settingsManager.pullSettings(0);
                // Runs after the start request has been handed to the loader, not after its
                // response arrives.
                pullCloudSettingsAfterStart();
                break;
            case 1:
                pullCloudSettingsAfterLogin();
                break;
        }
	}

	public String getSoMd5() {
		return settingsManager.getSoMd5();
	}

	private void pullCloudSettingsAfterStart() {

		Logger.info("YSDK Settings Wrapper", "pullCloudSettingsAfterStart");

		// Wake-up is enabled only when YSDK_WAKE_SWITCH reads exactly 1; the defaults are off, 3
		// wake-ups and 3 retries.
		boolean switchEnabled = Config.readConfig("YSDK_WAKE_SWITCH", 0) == 1;
		int maxWakeUpCount = Config.readConfig("YSDK_WAKE_TIMES", 3);
		int maxRetry = Config.readConfig("YSDK_WAKE_RETRY_TIMES", 3);
		// A missing or unparsable minimum version falls back to Long.MAX_VALUE.
		long minQualifiedYybVersion = DataUtils.parseLongOrDefault(Config.readConfig("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE)), Long.MAX_VALUE);

		// Stored history defaults to time 0 and count 0; the casts assume SpUtils returns the same
		// boxed type as the default passed in.
		long lastWakeTimeStamp = (Long) SpUtils.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
		int lastWakeCount = (Integer) SpUtils.get("KEY_LAST_WAKE_COUNT", 0);

		PackageInfo yybInfo = ApkUtils.getPackageInfo(AppContext.getInstance().getContext(), "com.tencent.android.qqdownloader");

		WakeUpRecord wakeUpRecord = new WakeUpRecord(lastWakeTimeStamp, lastWakeCount);

		WakeUpCondition condition = new WakeUpCondition(switchEnabled, maxWakeUpCount, maxRetry, minQualifiedYybVersion, yybInfo, wakeUpRecord);

		WakeUpManager.getInstance().tryWakeUp(condition);
	}

	/**
	 * Only logs; no request is sent from here.
	 */
	private void pullCloudSettingsAfterLogin() {
		Logger.info("YSDK Settings Wrapper", "pullCloudSettingsAfterLogin");
	}
}
