/*
 * A single, lazily created instance logs the result code of each SDKRequestBean it receives;
 * SDKManager.onSDKRequest passes it every result. It hands beans with the pay command type on to
 * payOrderStatistics.
 */
package com.lorviLor.sdk;

import android.util.Log;

import com.lorviLor.sdk.bean.SDKRequestBean;

public class SDKStatistics {
	private static SDKStatistics instance = null;

	private SDKStatistics() {
	}

	public static SDKStatistics getInstance() {
		if (instance == null) {
			instance = new SDKStatistics();
		}
		return instance;
	}

	public void sdkRequestStatistics(SDKRequestBean bean) {
		Log.v(SDKManager.TAG, "sdkRequestStatistics get status is:" + bean.getResultCode());
		if (bean.getComndType() == SDKManager.SDKCOMND_TYPE_PAY) {
			payOrderStatistics(bean);
		}
	}

	private void payOrderStatistics(SDKRequestBean bean) {
	}
}
