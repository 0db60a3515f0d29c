/*
 * Checks the app's launcher activity and the configured service URL, reporting each problem
 * through reportConfigError. The launcher activity's configChanges must cover the required flags
 * and its launchMode must be singleTop. YSDK_URL from Config must exactly equal one of two allowed
 * values.
 */
package com.tencent.ysdk.module;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.config.Config;

import java.util.ArrayList;

public class LaunchChecks extends ManifestChecker {

	public static void runChecks() {
		checkLaunchConfig();
	}
	private static void checkLaunchConfig(){
		PackageManager pm = SdkCore.getInstance().getContext().getPackageManager();
		String packageName = SdkCore.getInstance().getContext().getPackageName();
		Intent intent = pm.getLaunchIntentForPackage(packageName);

		try {
			ComponentName componentName = intent.getComponent();
			String launchClassName = componentName.getClassName();

			// The launcher component is looked up again in the app's own package to read its
			// declared ActivityInfo; only configChanges and launchMode are used below.
			ActivityInfo info = pm.getActivityInfo(new ComponentName(packageName, launchClassName),PackageManager.GET_META_DATA);

			if(!checkConfigChanges(info,launchClassName)){
				String errmsg = "AndroidMainfest: the ScreenOrientation of " + launchClassName + " is bad";
				reportConfigError(errmsg);
			}

			// launchMode is reported as its raw int value, so a standard activity appears as 0 in
			// the message.
			if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP){
				String errMsg = "AndroidMainfest: the launchMode of " + launchClassName + " should be singleTop, now is:" + info.launchMode;
				reportConfigError(errMsg);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The default "" is not in the allowed list, so a missing key is always reported.
		String env = Config.readConfig("YSDK_URL","");

		ArrayList<String> envUrlList = new ArrayList<>();
		envUrlList.add("https://ysdktest.qq.com");
		envUrlList.add("https://ysdk.qq.com");

		// contains compares with equals, so a trailing slash or a different case counts as bad.
		if (!envUrlList.contains(env)){
			String errmsg = "ysdkconf.ini: the YSDK_URL config is bad, u are usring:" + env;
			reportConfigError(errmsg);
		}
	}
}
