package com.lorviLor.custom.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog shown around a request; a new one replaces the one on screen.
 */
public class CustomProgressDialog {
	private static ProgressDialog loadingDialog = null;

	public static void showLoading(Activity activity, String message, boolean cancelable) {
		stopLoading();
		loadingDialog = ProgressDialog.show(activity, "", message, true, cancelable);
	}

	public static void stopLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
