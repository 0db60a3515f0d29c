/*
 * Builds and sends cloud-settings requests and applies the returned SDK configuration.
 * pullSettings fills CloudSettingsParams per scene. Scene 0 sends app, device and SDK details plus
 * the native library's MD5; scene 1 sends the logged-in user's identity. It then hands a
 * CloudSettingsRequest to RequestManager. PullResultCallback parses any non-empty sdkConf into
 * CloudConfigManager and reports a YSDK_CLOUD stat event. The constructor registers a login
 * listener that starts a scene-1 pull after a successful login.
 */
package com.tencent.ysdk.module.cloud.settings;

import android.os.Build;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.framework.config.CloudConfigManager;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseCallback;
import com.tencent.ysdk.libware.crypto.HashUtil;
import com.tencent.ysdk.libware.device.DeviceIdentity;
import com.tencent.ysdk.libware.device.DeviceUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.bugly.BuglyApi;
import com.tencent.ysdk.module.cloud.update.CloudSettingsParams;
import com.tencent.ysdk.module.cloud.update.CloudSettingsRequest;
import com.tencent.ysdk.module.cloud.update.CloudSettingsResponse;
import com.tencent.ysdk.module.stat.StatApi;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSettingsLoader {

	private static volatile CloudSettingsLoader instance = null;

	public static CloudSettingsLoader getInstance() {

		if (instance == null) {
			// Locks on BuglyApi.class, the same monitor BuglyApi and CloudSettingsWrapper use, so
			// the first creation of these singletons is serialized across all three.
			synchronized (BuglyApi.class) {
				if (instance == null) {
					instance = new CloudSettingsLoader();
				}
			}
		}

		return instance;

	}
	/**
	 * Computed once, when the singleton is built, before the constructor body runs; it is null
	 * when java.library.path is unset.
	 */
	private final String[] libraryPaths = getLibraryPaths();

	private CloudSettingsLoader() {
		UserApi.setUserInnerLoginListener(new LoginListener());
	}

	/**
	 * Splits java.library.path on ':' and appends '/' where it is missing, so a file name can be
	 * joined directly; for example "/system/lib:/vendor/lib/" gives "/system/lib/" and
	 * "/vendor/lib/".
	 */
	private static String[] getLibraryPaths() {
		String javaLibPath = System.getProperty("java.library.path");
		if (javaLibPath == null) {
			return null;
		}
		String[] paths = javaLibPath.split(":");
		for (int i = 0; i < paths.length; i++) {
			if (!paths[i].endsWith("/")) {
				paths[i] += "/";
			}
		}
		return paths;
	}

	public void pullSettings(final int scene) {

		Logger.info("YSDK Settings", "pullCloudSettings：" + scene);

		CloudSettingsParams params = new CloudSettingsParams();
		params.appId = AppContext.getInstance().getAppId();

		CloudSettingsRequest request;
		// Any scene other than 0 or 1 returns without sending anything.
		switch (scene) {
			case 0:

				params.scene = 0;
				params.soMd5 = getSoMd5();
				params.channel = AppContext.getInstance().getChannel();
				params.deviceId = DeviceIdentity.getDeviceId();
				params.qimei = StatApi.getQImei();
				params.osVersion = DeviceIdentity.getOsVersion();
				params.apiLevel = String.valueOf(DeviceIdentity.getApiLevel());
				params.productModel = DeviceIdentity.getModel();
				params.sdkVersion = AppContext.getInstance().getYsdkVersion();
				params.appVersionName = AppContext.getInstance().getAppVersionName();
				params.appVersionCode = AppContext.getInstance().getAppVersionCode();
				params.networkType = DeviceUtils.getNetworkType(AppContext.getInstance().getContext());

				// The callback keeps these params so the response handler can use this request's
				// scene and user fields.
				request = new CloudSettingsRequest(params, new PullResultCallback(params));
				break;
			case 1:

				params.scene = 1;
				UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
				// A scene-1 request is sent only when the stored login record has flag 0.
				if(loginRet.flag != 0) {
					return ;
				}
				params.openId = loginRet.open_id;
				params.platform = loginRet.platform;
				params.regChannel = loginRet.getRegChannel();

				request = new CloudSettingsRequest(params, new PullResultCallback(params));
				break;
			default:
				return;
		}
		RequestManager.getInstance().sendRequest(request);
	}

	/**
	 * Runs on every login notification, but only ret 0 together with flag 0 starts a scene-1 pull.
	 */
	private class LoginListener implements UserLoginListener {

		@Override
		public void OnLoginNotify(UserLoginRet userLoginRet) {
			if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
				pullSettings(1);
			}
		}
	}

	/**
	 * Resolves the YSDK native library file and returns its MD5, or an empty string when no
	 * existing file is found. It tries the app's nativeLibraryDir, then the class loader, then
	 * each java.library.path directory.
	 */
	public String getSoMd5() {

		String path = "";
		Logger.info("YSDK Settings", "getSoMd5");
		File libFile = null;
		try {
			// nativeLibraryDir is read only above API level 8; an exception here leaves path
			// empty, so the class-loader lookup below is used.
			if (Build.VERSION.SDK_INT > 8) {
				path = AppContext.getInstance().getContext().getApplicationInfo().nativeLibraryDir;
			}
		} catch (Exception e) {
			e.printStackTrace();
			path = "";
		}
		if (path != null && !path.equals("")) {
			path += "/" + System.mapLibraryName("YSDK");
		} else {
			// This fallback needs a current activity whose class loader is a PathClassLoader.
			path = ((PathClassLoader) AppContext.getInstance().getActivity().getClassLoader()).findLibrary("YSDK");
		}
		libFile = new File(path);
		Logger.debug("YSDK Settings", libFile.exists());
		// When the resolved file does not exist, each java.library.path directory is tried in
		// order, and the first existing match wins.
		if (!libFile.exists()) {
			String libName = System.mapLibraryName("YSDK");
			Logger.info("YSDK Settings", libName);
			List triedPaths = new ArrayList();
			for (String libPath : libraryPaths) {
				String libFilePath = libPath + libName;
				triedPaths.add(libFilePath);
				if (new File(libFilePath).exists()) {
					libFile = new File(libFilePath);
					break;
				}
			}
		}
		Logger.info("YSDK Settings", libFile.toString());
		String md5 = "";
		// libFile may still name a missing file here, in which case md5 stays empty.
		if (libFile.exists()) {
			md5 = HashUtil.getFileMd5(libFile);
		}
		Logger.info("YSDK Settings", md5);
		return md5;
	}

	private class PullResultCallback implements ResponseCallback<CloudSettingsResponse> {

		private CloudSettingsParams params = null;

		public PullResultCallback(CloudSettingsParams params) {
			this.params = params;
		}

		@Override
		public void onResponse(CloudSettingsResponse response) {

			Logger.info(response.toString());
			// Config is applied only when ret is 0 and sdkConf is non-empty. The user is set first
			// from the request params; pullSettings does not fill those fields for scene 0.
			if (response.ret == 0) {
				if (!StringUtils.isEmpty(response.sdkConf)) {
					Logger.info("YSDK Settings", "parse config");
					CloudConfigManager cfg = CloudConfigManager.getInstance();
					cfg.setUserInfo(params.platform, params.openId);
					cfg.parseConfig(response.sdkConf);
				}
			}

			// The stat event is reported for every response, whether it succeeded or failed.
			Map<String, String> statParams = new HashMap();
			statParams.put("scene", String.valueOf(params.scene));

			UserLoginRet ret = UserApi.getInstance().getLoginRecord();
			int platform;
			String openId;
			long curtime;
			// The event's identity comes from the current login record when its flag is 0;
			// otherwise it uses an empty openId and the request's platform.
			if (ret.flag == 0) {
				openId = ret.open_id;
				platform = ret.platform;
				curtime = System.currentTimeMillis();
			} else {
				openId = "";
				platform = params.platform;
				curtime = System.currentTimeMillis();
			}

			StatReporter.reportEvent("YSDK_CLOUD", response.errorCode, response.errorMsg, platform, openId, statParams, curtime, false);
		}
	}
}
