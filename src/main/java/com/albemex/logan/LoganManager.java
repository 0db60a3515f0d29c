/*
 * Wraps the Logan logging library in static calls for the Cocos2dx game. loganInit configures
 * storage and encryption from the running activity, and it also stores the upload URL and game id
 * in static fields. logan and loganFlush write entries and push buffered entries to disk.
 * loganUpload later reads those fields, plus the user id from setUId, to send the current day's
 * log. Until loganInit and setUId run, the fields stay empty strings and uploads carry those empty
 * values.
 */
package com.albemex.logan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.OnLoganProtocolStatus;
import com.dianping.logan.SendLogCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LoganManager {
	private static final String FILE_NAME = "logan_v1";
	private static final String TAG = "Logan";

	private static String url_ = "";
	private static String appId_ = "";
	private static String uId_ = "";

	public static void loganInit(String key, String iv, String httpUrl, String gameId) {
		url_ = httpUrl;
		appId_ = gameId;

		Context context =  Cocos2dxActivity.getContext();
		// Keeps the cache under internal app storage and the log file under the external files
		// directory joined with FILE_NAME. Files are capped at 5 * 1024 * 1024 = 5,242,880 bytes;
		// the key and IV strings become bytes in the default charset.
		LoganConfig config = new LoganConfig.Builder()
				.setCachePath(context.getFilesDir().getAbsolutePath())
				.setPath(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + FILE_NAME)
				.setEncryptKey16(key.getBytes())
				.setEncryptIV16(iv.getBytes())
				.setMaxFile(5 * 1024 * 1024)
				.build();
		Logan.init(config);
		Logan.setDebug(false); // 是否输出 Log 到 Console
		Logan.setOnLoganProtocolStatus(new OnLoganProtocolStatus() {
			@Override
			public void loganProtocolStatus(String cmd, int code) {
				Log.d(TAG,"clogan > cmd : "+cmd+" | code : "+code);
			}
		});
	}

	public static void logan(String msg, int flag) {
		// Any exception from the write is caught and logged with a "not initialised yet" message,
		// so callers never see a failure, even before loganInit.
		try {
			Logan.w(msg, flag);
		}catch (Exception exception){
			exception.printStackTrace();
			Log.e(TAG, "logan sdk可能还未初始化完成！");
		}
	}

	public static void loganFlush() {
		// 单日志量很大的时候，或者 App 退出的时候，
		// 可以掉一下这个接口，促使尽快写入文件。
		Logan.f(); // 将内存中的日志实时写入到磁盘
	}

	public static void setUId(String uId){
		uId_ = uId;
	}

	public static void loganUpload(String deviceId_){
		Cocos2dxActivity mainActivity_ = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// The version lookup and the send are posted to the activity's UI thread; the caller
		// returns at once, and the result only reaches the callback's debug log.
		mainActivity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String versionName = "";
				String versionCode;
				// If the package lookup fails, both version strings fall back to empty so the
				// upload still goes out.
				try {
					PackageInfo pi=mainActivity_.getPackageManager().getPackageInfo(mainActivity_.getPackageName(), 0);
					versionName=pi.versionName;
					versionCode=String.valueOf(pi.versionCode);
				} catch (Exception e) {
					versionCode = "";
					versionName = "";
					e.printStackTrace();
				}
				// Selects only today's log, formatted yyyy-MM-dd in the default time zone and
				// locale.
				String todayDateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
				Logan.s(url_, todayDateFormat, appId_, uId_, deviceId_, versionCode, versionName, new SendLogCallback() {
					@Override
					public void onLogSendCompleted(int code, byte[] body) {
						Log.d(TAG, "日志上传结果, http状态码: " + code +", 详细: "+(body != null ? new String(body): ""));
					}
				});
			}
		});
	}
}
