/*
 * Stand-in for the crash-report SDK (Bugly): initCrashReport catches the process's uncaught
 * exceptions, asks the strategy's CrashHandleCallback for its user data and extra data, and keeps
 * the report (lastReport()); nothing is uploaded. The handler the process had before still gets
 * each exception.
 */
package com.tencent.bugly.opengame.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
	private static String appId;
	private static String userId = "";
	private static UserStrategy strategy;
	private static Report lastReport;
	private static boolean catching;

	/**
	 * This stub ignores debug, unlike Bugly, which uses it to turn on its debug log.
	 */
	public static synchronized void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
		CrashReport.appId = appId;
		CrashReport.strategy = strategy;
		if (!catching) {
			catching = true;
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
				report(e);
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			});
		}
	}

	public static synchronized void setUserId(String id) {
		userId = id;
	}

	/** The last crash caught since init, null if none. */
	public static synchronized Report lastReport() {
		return lastReport;
	}

	private static synchronized void report(Throwable e) {
		if (strategy == null) {
			return;
		}
		String type = e.getClass().getName();
		String stack = Log.getStackTraceString(e);
		CrashHandleCallback callback = strategy.callback;
		Map<String, String> userData = callback == null ? null : callback.onCrashHandleStart(0, type, e.getMessage(), stack);
		byte[] extraData = callback == null ? null : callback.onCrashHandleStart2GetExtraDatas(0, type, e.getMessage(), stack);
		lastReport = new Report(appId, strategy, userId, type, e.getMessage(), userData, extraData);
		Log.e("CrashReport", "crash of " + strategy.packageName + " " + strategy.version + ": " + type);
	}

	/** A crash as it would be uploaded. */
	public static class Report {
		public final String appId, packageName, version, channel, userId, errorType, errorMessage;
		public final Map<String, String> userData;
		public final byte[] extraData;

		Report(String appId, UserStrategy strategy, String userId, String errorType, String errorMessage,
				Map<String, String> userData, byte[] extraData) {
			this.appId = appId;
			this.packageName = strategy.packageName;
			this.version = strategy.version;
			this.channel = strategy.channel;
			this.userId = userId;
			this.errorType = errorType;
			this.errorMessage = errorMessage;
			this.userData = userData;
			this.extraData = extraData;
		}
	}

	public static class UserStrategy {
		String packageName, version, channel;
		long reportDelay;
		CrashHandleCallback callback;

		public UserStrategy(Context context) {
			packageName = context.getPackageName();
		}

		public void setAppPackageName(String packageName) {
			this.packageName = packageName;
		}

		public void setAppVersion(String version) {
			this.version = version;
		}

		public void setAppChannel(String channel) {
			this.channel = channel;
		}

		/**
		 * This stub keeps the delay but never reads it, unlike Bugly, which delays its start by
		 * it.
		 */
		public void setAppReportDelay(long delay) {
			reportDelay = delay;
		}

		public void setCrashHandleCallback(CrashHandleCallback callback) {
			this.callback = callback;
		}
	}

	/** Asked at each crash: user data (key to value) and extra data to add to the report. */
	public static class CrashHandleCallback {
		public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
				String errorStack) {
			return null;
		}

		public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
				String errorStack) {
			return null;
		}
	}
}
