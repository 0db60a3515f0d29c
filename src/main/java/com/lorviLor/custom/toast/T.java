package com.lorviLor.custom.toast;

import android.content.Context;

public class T {
	public static void showAnimErrorToast(Context context, String msg) {
		new TPromptError(context).showToast(msg);
	}
}
