/*
 * Stand-in for the browser core SDK (QbSdk): there is no separate core to load, android.webkit is
 * the core. Initialising checks on the main thread that a system WebView can be made and reports
 * that to the callback.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
	private static final Map<String, Object> settings = new HashMap<String, Object>();

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean loaded);
	}

	public static synchronized void initTbsSettings(Map<String, Object> map) {
		settings.putAll(map);
	}

	public static void initX5Environment(final Context context, final PreInitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean loaded;
				try {
					new android.webkit.WebView(context).destroy();
					loaded = true;
				} catch (RuntimeException e) {
					Log.w("QbSdk", "system WebView unavailable", e);
					loaded = false;
				}
				callback.onCoreInitFinished();
				callback.onViewInitFinished(loaded);
			}
		});
	}
}
