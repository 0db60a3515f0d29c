/*
 * Shared helpers for checking activity declarations from AndroidManifest. The theme and
 * configChanges checks report a mismatch through reportConfigError and return whether they passed.
 * reportConfigError logs under the YSDK_CHECK tag and shows a long Toast on the SdkCore context.
 */
package com.tencent.ysdk.module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.log.Logger;

import java.util.List;

/**
 * AndroidManifest检查的基类
 */
public abstract class ManifestChecker {
	protected static boolean checkTheme(ActivityInfo activity, String className) {
		// Compares resource ids exactly, so a custom theme that only inherits from
		// Theme_Translucent_NoTitleBar still fails.
		if (activity.theme != android.R.style.Theme_Translucent_NoTitleBar) {
			String msg = "AndroidMainfest: the theme of " + className + " must be Theme.Translucent.NoTitleBar";
			reportConfigError(msg);
			return false;
		}
		return true;
	}

	protected static boolean checkScreenOrientation(ActivityInfo activity, String className) {
		return true;
	}

	protected static boolean checkConfigChanges(ActivityInfo activity, String className) {
		int mask = 0;
		int sdkVersion = Build.VERSION.SDK_INT;
		// CONFIG_SCREEN_SIZE exists only from API 13, so below that the mask leaves it out.
		if (sdkVersion < 13) {
			mask = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
		} else {
			mask = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
		}

		// Every bit in the mask must be set; on API 13+ a declaration of
		// orientation|keyboardHidden lacks screenSize, so the AND differs from the mask and the
		// check fails.
		if ((activity.configChanges & mask) != mask) {
			String msg = "";
			if (sdkVersion < 13) {
				msg = "AndroidMainfest: the configChanges of " + className + " must be orientation|keyboardHidden";
			} else {
				msg = "AndroidMainfest: the configChanges of " + className + " must be orientation|screenSize|keyboardHidden";
			}
			reportConfigError(msg);
			return false;
		}
		return true;
	}

	public static void reportConfigError(String errMsg) {
		Logger.logWithTag("YSDK_CHECK", "YSDK Error: " + errMsg);
		// Toast.makeText needs a thread with a Looper, so callers must reach this from such a
		// thread.
		Toast.makeText(SdkCore.getInstance().getContext(), "YSDK配置自检发现配置错误,请结合日志进一步分析 \nYSDK Error: " + errMsg, Toast.LENGTH_LONG).show();
	}

	public static boolean checkActivityDeclared(Intent intent, String className) {
		PackageManager pm = SdkCore.getInstance().getContext().getPackageManager();
		if (pm == null) {
			Logger.logWithTag("YSDK_CHECK", "PackageManager is null, check fail.");
			return false;
		}

		// MATCH_DEFAULT_ONLY keeps only activities whose filter includes CATEGORY_DEFAULT, so a
		// filter without that category is not found.
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		boolean found = false;
		String pn = SdkCore.getInstance().getContext().getPackageName();
		// className must be the fully qualified name stored in ActivityInfo.name, and the match is
		// limited to the app's own package.
		for (ResolveInfo info : infos) {
			if (pn.equals(info.activityInfo.packageName) && className.equals(info.activityInfo.name)) {
				found = true;
				break;
			}
		}
		if (!found) {
			Logger.logWithTag("YSDK_CHECK", "the intent-filter of " + className + " has not be configured correctly");
		}
		return found;
	}
}
