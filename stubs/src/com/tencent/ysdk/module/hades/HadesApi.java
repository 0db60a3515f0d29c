/*
 * Stand-in for HadesApi, which runs code the platform server sends (a dex named by url, md5 and
 * main class) and the security SDK (SCFP). No such code can run here: each call is only logged.
 */
package com.tencent.ysdk.module.hades;

import android.util.Log;

public class HadesApi {
	private static final String TAG = "YSDK_HADES";

	private HadesApi() {
	}

	public static void startSCFPSDK() {
		Log.i(TAG, "SCFP SDK not available");
	}

	public static void checkEnv() {
		Log.i(TAG, "no environment for server code");
	}

	public static HadesApi getInstance(String url, String md5, String mainClass) {
		Log.i(TAG, "not loading " + mainClass + " (md5 " + md5 + ") from " + url);
		return new HadesApi();
	}
}
