/*
 * Static entry points that delegate to the CloudSettingsWrapper singleton. One returns the MD5 of
 * the YSDK native library; the other triggers a settings pull for a scene, where 0 is start and 1
 * is login.
 */
package com.tencent.ysdk.module.cloud;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.cloud.settings.CloudSettingsWrapper;

@YSDKSupportVersion("1.2.4")
public class CloudSettingApi {

	public static final int PULL_CLOUD_SCENE_START = 0;
	public static final int PULL_CLOUD_SCENE_LOGIN = 1;

	public static String getSoMd5() {
		Logger.info("getSoMd5");
		return CloudSettingsWrapper.getInstance().getSoMd5();
	}

	public static void pullCloudSettings(int scene) {
		Logger.info("pullCloudSettings");
		CloudSettingsWrapper.getInstance().pullSettings(scene);
	}
}
