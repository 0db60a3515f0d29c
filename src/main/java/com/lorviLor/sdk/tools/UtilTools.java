/*
 * Static helpers an SDK layer uses to reach Android services, app and device details, channel
 * metadata and a remote server. Most helpers without a Context argument get their activity or
 * application from the SDKManager singleton, which must therefore hold them before these methods
 * are called. Network calls all build a client through getNewHttpClient: httpGet and httpPost
 * block the caller, while the *Back variants run on a new thread and post results to an activity's
 * UI thread. sendHttpRequest, doGetAuth and timeHttpCall add a loading dialog, login-reply parsing
 * or timed repetition on top of those. Static fields hold process-wide state such as start data,
 * location text, user codes, cached channel info and the polling stop flag. A Base64-encoded JSON
 * file and the default shared preferences give persistent key/value storage.
 */
package com.lorviLor.sdk.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lorviLor.broadcast.BatteryInfo;
import com.lorviLor.custom.dialog.CheckResult;
import com.lorviLor.custom.dialog.CustomProgressDialog;
import com.lorviLor.custom.dialog.ProtocolDialog;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.WebView.WebActivity;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.uuid.DeviceUuidFactory;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

public class UtilTools {
	/**
	 * When non-null, this listener takes precedence in getStartData and startData_ is ignored
	 * until the listener is set back to null.
	 */
	private static StartDataListener startDataListener_;
	private static String startData_ = "";

	public static String getStartData(){
		if (startDataListener_ == null) {
			return startData_;
		}
		else {
			return startDataListener_.getStartData();
		}
	}

	public static void setStartDataListener(StartDataListener listener){
		startDataListener_ = listener;
	}

	public static void setStartData(String startData){
		startData_ = startData;
	}

	/**
	 * The argument is ignored: the stored string is reset to "" in every case, and a registered
	 * listener still takes precedence over it.
	 */
	public static void clearStartData(String data){
		startData_ = "";
	}

	/**
	 * These are declared native, so calling any of them before the library that implements them
	 * has been loaded throws UnsatisfiedLinkError.
	 */
	public static native int getGameID();
	public static native boolean nativeIsDebug();
	public static native boolean nativeIsLandScape();

	public static void openWebView(String url, String titleName){
		// The shorter overloads open the page from SDKManager's main activity and pass null for
		// postData and orientation; the four-argument form passes both through.
		openWebView(SDKManager.getInstance().getMainActivity(), url, titleName,null,null);
	}

	public static void openWebView(String url, String titleName,String postData,String orientation){
		openWebView(SDKManager.getInstance().getMainActivity(), url, titleName,postData,orientation);
	}

	public static String numberBig(double pow){
		return numberBig(pow,8);
	}

	/**
	 * Grouping is off and at least length fraction digits are kept, so there are no thousands
	 * separators: numberBig(1234567.5, 8) gives "1234567.50000000" where '.' is the decimal
	 * separator. Raising the minimum above the default maximum also lifts the maximum fraction
	 * digits to match. The one-argument overload uses 8.
	 */
	public static String numberBig(double pow , int length){
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(length);
		return  format.format(pow);
	}

	public static void openWebView(Activity activity, String url_, String titleName_){
		openWebView(activity, url_, titleName_,null,null);
	}
	public static boolean isUseQuickCocos(){
		return isQuickCocos;
	}
	/**
	 * Public mutable flag read by isUseQuickCocos; it stays false unless some caller assigns it.
	 */
	public static boolean isQuickCocos = false;
	/**
	 * The extras are built inside runOnUiThread, so this may be called from any thread.
	 * WebActivity receives "url", "title", "orientation" and a fixed "showbar" of true. "postData"
	 * is added only when it is non-null and non-empty, so the receiver can test whether the key is
	 * present.
	 */
	public static void openWebView(Activity activity, String url_, String titleName_, String postData_,String orientation){
		final Activity activity_ = activity;

		final String url = url_;
		final String titleName = titleName_;
		final String postData = postData_;
		activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle bundleData = new Bundle();
				bundleData.putString("url", url);
				bundleData.putString("title", titleName);
				bundleData.putBoolean("showbar", true);
				bundleData.putString("orientation", orientation);
				if (postData != null && !"".equals(postData)) {
					bundleData.putString("postData", postData);
				}
				Intent intent = new Intent(activity_, WebActivity.class);
				intent.putExtras(bundleData);
				activity_.startActivity(intent);
			}
		});
	}

	public static void openBrower(String url){
		openBrower(SDKManager.getInstance().getMainActivity(), url);
	}

	/**
	 * Runs on the UI thread; if no installed app can handle ACTION_VIEW for the URI, startActivity
	 * throws ActivityNotFoundException inside that runnable.
	 */
	public static void openBrower(Activity activity, String url_){
		final Activity activity_ = activity;
		final String url = url_;
		activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse(url);
				Intent intent =new Intent(Intent.ACTION_VIEW,uri);
				activity_.startActivity(intent);
			}
		});
	}

	public static int getSDKMainVer() {
		return SDKManager.SDK_MAIN_VER;
	}

	/**
	 * Location text is kept only in memory; it starts as "" and is lost when the process ends.
	 */
	private static String gpsAddInfo = "";
	public static void setLocation(String name){
		gpsAddInfo = name;
	}

	public static String getLocation(){
		return gpsAddInfo;
	}

	/**
	 * Each digest byte becomes two lowercase hex characters, high nibble first, so the 16-byte MD5
	 * digest yields a 32-character string. >>> works on the sign-extended int, so the & 0xf mask
	 * is what keeps the index in 0..15: byte 0xAB (-85) maps to 'a' then 'b'. Returns null if any
	 * exception occurs.
	 */
	public static final String encodeMD5MessageDigest(byte[] bytes) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(bytes);
			byte[] encodedMD5bytesCombination = md.digest();
			int j = encodedMD5bytesCombination.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = encodedMD5bytesCombination[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each match is removed by literal replacement through Pattern.quote, so regex characters
	 * inside a tag are not misread: "<b>hi</b>" becomes "hi". replaceFirst may remove an earlier
	 * identical tag rather than the one just matched, but every match is removed, so the result is
	 * the same. Null text throws NullPointerException.
	 */
	public static String delHtmlTag(String text){
		String regex="<[^>]*>";
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(text);
		while(m.find()){
			text=text.replaceFirst(Pattern.quote(m.group()), "");
		}
		return text;
	}

	public static final String getHttpKey(){
		return "YOUR_HTTP_KEY";
	}
	
	/**
	 * The nonce is the MD5 hex of a decimal number in 0..9999, so it is 32 characters long but can
	 * take at most 10000 distinct values.
	 */
	public static final String genNonceStr() {
		Random random = new Random();
		return encodeMD5MessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	private static final char[] random_str = new char[]{
			'a','b','c','d','e','f','g','h',
			'k','m'
	};

	/**
	 * Characters come from the ten letters in random_str. A size of 0 is treated as 6, and a
	 * negative size yields an empty string because the loop never runs.
	 */
	public static final String getRandomEasyString(int size) {
		if (size == 0) {
			size = 6;
		}
		Random random = new Random();
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < size; ++i) {
			int index = random.nextInt(random_str.length);
			str.append(random_str[index]);
		}
		return new String(str);
	}

	/**
	 * Produces 12 digits in the device's default time zone: a two-digit year, then month, day,
	 * 24-hour hour, minute and second.
	 */
	public static final String getHttpDateFormatString() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
		return format.format(date);
	}

	/**
	 * The text is copied on the main activity's UI thread under the label "gameCopy", so the
	 * method returns before the copy happens.
	 */
	public static void setToClipboard(String text) {
		final String content = text;
		final Activity context = SDKManager.getInstance().getMainActivity();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData data = ClipData.newPlainText("gameCopy", content);
				clip.setPrimaryClip(data);
			}
		});
	}

	/**
	 * Reads the clip data cached by SDKManager rather than querying the system clipboard. Returns
	 * the first item's text, or "" when there is no data, no item, or no text in that item.
	 */
	public static String getClipboardPaste() {
		ClipData data = SDKManager.getInstance().getClipData();
		if(data == null) {
			return "";
		}
		if(data.getItemCount() > 0){
			ClipData.Item item = data.getItemAt(0);
			return item.getText() != null ? item.getText().toString() : "";
		}

		return "";
	}

	public static int getBatteryPow() {
		return BatteryInfo.getBatteryLevel();
	}

	/**
	 * Returns three slots: [0] the family ("ARM" or "INTEL"), [1] an Integer holding the ARM
	 * version or the x86 cpu family, and [2] "neon" or "atom". Any slot whose line is not found
	 * stays null.
	 */
	public static Object[] getCpuArchitecture(){
		Object[] cpuArch = new Object[3];

		try {
			InputStream is = new FileInputStream("/proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(is);
			BufferedReader input = new BufferedReader(ir);

			try {
				String line;
				while ((line = input.readLine()) != null) {
					// Only "key : value" lines containing exactly one colon are used; a line whose
					// value itself contains a colon is skipped.
					String[] data = line.split(":");
					if (data.length != 2) continue;
					data[0] = data[0].trim();
					data[1] = data[1].trim();

					// ARMv7 or similar
					if (data[0].compareTo("Processor") == 0) {
						String v = "";
						int i = 0;
						// The digits right after "ARMv" form the version: "ARMv7 Processor rev 1
						// (v7l)" gives 7. If no digits follow, parseInt("") throws
						// NumberFormatException. The outer catch absorbs it and the method returns
						// whatever slots were already filled.
						i = data[1].indexOf("ARMv") + 4;
						for (; i < data[1].length(); i++) {
							String strTemp = "" + data[1].charAt(i);
							if (strTemp.matches("\\d")) {
								v += strTemp;
							} else {
								break;
							}
						}
						cpuArch[0] = "ARM";
						cpuArch[1] = Integer.parseInt(v);
					}
					// Whether has NEON or not
					else if (data[0].compareToIgnoreCase("Features") == 0) {
						if (data[1].contains("neon")) {
							cpuArch[2] = "neon";
						}
					}
					// INTEL Atom
					else if (data[0].compareToIgnoreCase("model name") == 0) {
						if (data[1].contains("Intel")) {
							cpuArch[0] = "INTEL";
							cpuArch[2] = "atom";
						}
					} else if (data[0].compareToIgnoreCase("cpu family") == 0) {
						cpuArch[1] = Integer.parseInt(data[1]);
					}
				}
			} finally {
				input.close();
				ir.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cpuArch;
	}


	@SuppressLint("NewApi")
	public static boolean matchesIP(String ipAddress) {
		if (null == ipAddress || ipAddress.isEmpty()) {
			return false;
		}
		String IP = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
				+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
		return ipAddress.matches(IP);
	}

	public static byte[] hexToBytes(String hex) {
		return hexToBytes(hex.toCharArray());
	}

	/**
	 * "%02x" formats a negative Byte as its unsigned value, so -1 becomes "ff" and each byte
	 * yields exactly two lowercase characters.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Characters are read in pairs, high digit first, and with an odd length the last character is
	 * ignored. Example: "7f80" gives {127, -128}, because 0x80 is 128 and is stored as -128.
	 */
	public static byte[] hexToBytes(char[] hex) {
		int length = hex.length / 2;
		byte[] raw = new byte[length];
		for (int i = 0; i < length; i++) {
			int high = Character.digit(hex[i * 2], 16);
			int low = Character.digit(hex[i * 2 + 1], 16);
			int value = (high << 4) | low;
			if (value > 127)
				value -= 256;
			raw[i] = (byte) value;
		}
		return raw;
	}

	/**
	 * The key and the plaintext are both taken as UTF-8 bytes. The DES/ECB/PKCS5 ciphertext is
	 * returned as lowercase hex through bytesToHex, so decryptDES with the same key reverses it.
	 */
	public static String encryptDES(String encryptString, String encryptKey) {
		byte[] encryptedData = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(encryptKey.getBytes("utf-8"), "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return bytesToHex(encryptedData);
	}

	/**
	 * Reverses encryptDES: hexToBytes turns the hex back into bytes, which are decrypted and then
	 * decoded with the platform default charset.
	 */
	public static String decryptDES(String decryptString, String decryptKey) {
		byte[] byteMi = null;
		byte[] byteMing = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(decryptKey.getBytes("utf-8"), "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			byteMi = hexToBytes(decryptString);
			byteMing = cipher.doFinal(byteMi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String(byteMing);
	}
	
	/**
	 * Expects a bare host name. On UnknownHostException the input is returned unchanged, so the
	 * result alone does not show whether the lookup succeeded.
	 */
	public static String androidDns(String url) {
		String result = url;
		try {
			InetAddress address = InetAddress.getByName(url);
			result = address.getHostAddress();
		} catch (UnknownHostException e) {
			Log.e("SDKManager", "androidDns error", e);
		}
		return result;
	}

	/**
	 * Compares the IMSI's prefix against fixed lists to choose a carrier label. A null IMSI and an
	 * unmatched prefix both return the same unknown label.
	 */
	public static String getProviderName() {
		String IMSI = getIMSI();
		if (IMSI == null) {
			return "未知";
		}
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
				|| IMSI.startsWith("46007")) {
			return "中国移动";
		} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
			return "中国联通";
		} else if (IMSI.startsWith("46003") || IMSI.startsWith("46004")) {
			return "中国电信";
		} else if(IMSI.startsWith("46020")) {
			return "中国铁通";
		} else {
			return "未知";
		}
	}

	public static String getMetaData(String name) {
		return getMetaData(name, SDKManager.getInstance().getMainApplication());
	}

	/**
	 * A string meta-data value is returned as is; otherwise the entry is read as an int and
	 * converted, so a missing key yields "0", getInt's default. Returns null only when the package
	 * lookup fails.
	 */
	public static String getMetaData(String name, Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String value = appInfo.metaData.getString(name);
			if (value == null) {
				value = Integer.toString(appInfo.metaData.getInt(name));
			}
			return value;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressLint("MissingPermission")
	public static void vibrator() {
		Vibrator globalVibrator = (Vibrator) SDKManager.getInstance().getMainApplication().getSystemService(Context.VIBRATOR_SERVICE);
		if (globalVibrator != null) {
			globalVibrator.vibrate(100L);
		}
	}

	/**
	 * The APK is exposed through a content URI whose authority is the package name plus
	 * ".fileprovider". The app manifest must therefore declare a FileProvider with that authority
	 * covering the file's directory, or getUriForFile throws IllegalArgumentException.
	 */
	public static void installAPK(String apkPath) {
		final String filePath = apkPath;
		Activity activity = SDKManager.getInstance().getMainActivity();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setAction(Intent.ACTION_VIEW);

				File file = new File(filePath);
				Uri uri = FileProvider.getUriForFile(SDKManager.getInstance().getMainActivity(),
						SDKManager.getInstance().getMainActivity().getApplicationContext().getPackageName()+".fileprovider",file);
				install.setDataAndType(uri, "application/vnd.android.package-archive");

				// These flags grant the installer temporary access to the content URI, which it
				// needs in order to read the file.
				install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				SDKManager.getInstance().getMainActivity().startActivity(install);
			}
		});
	}

	public static String getPackageName() {
		return getPackageName(SDKManager.getInstance().getMainApplication());
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	public static String getPackageName(Context context) {
		String packageNames = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			packageNames = info.packageName;
			System.out.println("packageNames..............." + packageNames);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageNames;
	}

	//获取渠道code
	public static String getChannelCode(){
		String ret = PreferenceManager.getDefaultSharedPreferences(SDKManager.getInstance().getMainActivity()).getString("channelCode", "");
		if(ret.equals(""))
			ret = getChannelCode(SDKManager.getInstance().getMainApplication());
		return ret;
	}

	/**
	 * The first "channel_" is removed, so "channel_1001" becomes "1001"; replaceFirst removes the
	 * first occurrence anywhere, not only at the start. A missing key returns null, and "unKnow"
	 * is returned only when the package lookup fails.
	 */
	public static String getChannelCode(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("CHANNEL_CODE");
			if(channel != null) channel = channel.replaceFirst("channel_", "");
			return channel;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "unKnow";

	}

	//获取渠道名称
	public static String getChannelName(){
		return getChannelName(SDKManager.getInstance().getMainApplication());
	}

	public static String getChannelName(Context context) {
		try {

			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String value = appInfo.metaData.getString("UMENG_CHANNEL");
			if (value == null) {
				// The conditional mixes an int and null, so its type is Integer. A missing key
				// therefore yields null instead of an unboxing error, and the name falls back to
				// "unKnow".
				Integer valueInt = appInfo.metaData.containsKey("UMENG_CHANNEL") ? appInfo.metaData.getInt("UMENG_CHANNEL") : null;
				if (valueInt != null) {
					value = Integer.toString(valueInt);
				}else{
					value = "unKnow";
				}
			}
			return value;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "unKnow";
	}
	/**
	 * Cache for the channel info read by WalleChannelReader; it is filled on the first non-null
	 * read and reused after that.
	 */
	private static ChannelInfo channelInfo;
	/**
	 * The read happens only once an application is available. A null result is not cached, so
	 * later calls retry the read.
	 */
	private static ChannelInfo getChannelInfo(){
		if(channelInfo == null && SDKManager.getInstance().getMainApplication() != null) {
			channelInfo = WalleChannelReader.getChannelInfo(SDKManager.getInstance().getMainApplication());
		}
		return channelInfo;
	}

	//获取扩展渠道名称
	public static String getExChannelName(){
		ChannelInfo info = getChannelInfo();
		if(info !=null){
			return info.getChannel();
		}
		return "";
	}

	//获取扩展渠道数据
	public static String getExChannelData(){
		ChannelInfo info = getChannelInfo();
		if(info !=null){
			Map<String, String> myMap = info.getExtraInfo();
			// The extra key/value map is serialized as a JSON object string; "{}" is returned when
			// there is no channel info.
			JSONObject obj = new JSONObject(myMap);
			return obj.toString();
		}
		return "{}";
	}

	/**
	 * Values are URI-encoded but keys are not, and pairs follow HashMap iteration order: {"a":"1
	 * 2"} gives "a=1%202". An empty map gives "".
	 */
	public static String mapToUrlGetPar(HashMap<String, String> param){
		Set<Map.Entry<String, String>> entrys = param.entrySet();  
        StringBuffer sb = new StringBuffer("");  
        for (Map.Entry<String, String> entry : entrys) {  
        	sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");  
        }
        // drop the trailing "&"
        if(sb.length() > 0){
        	sb.delete(sb.length() - 1, sb.length());
        }
		return sb.toString();
	}

	public static String getIMSI() {
		return getIMSI(SDKManager.getInstance().getMainApplication());
	}

	public static String getIMSI(Context context) {
		return "";
	}

	public static String getIMEI() {
		return getIMEI(SDKManager.getInstance().getMainApplication());
	}

	/**
	 * Falls back to a MAC-based id when getDeviceId returns null or "": "aa:bb:cc:dd:ee:ff"
	 * becomes "MAC_aa_bb_cc_dd_ee_ff".
	 */
	public static String getIMEI(Context context) {
		String IMEI = getDeviceId(context);
		if (IMEI == null || IMEI.equals("")) {
			IMEI = "MAC_" + getMacAddress().replaceAll(":", "_");
		}
		return IMEI;
	}

	/**
	 * Built from the UUID supplied by DeviceUuidFactory, passed through Rsa.getMD5.
	 */
	public static String getDeviceId(Context context) {
		return Rsa.getMD5(DeviceUuidFactory.getUuid().toString());
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Uses the app-specific external files directory named "unknown" and appends "/", so callers
	 * can append file names directly.
	 */
	public static String getSDCardPath() {
		return SDKManager.getInstance().getMainActivity().getExternalFilesDir("unknown").getPath()+"/";
	}

	/**
	 * Name of the cache file inside getSDCardPath(); the file holds one Base64-encoded JSON object
	 * mapping every stored key to its value.
	 */
	private final static String cache_file_name = ".data";

	/**
	 * This is a read-modify-write. When the file exists, its whole object is decoded, the key is
	 * added or overwritten, and the entire file is rewritten. When it does not exist, a new object
	 * holding just this pair is written. Returns false for an empty key or on an I/O or JSON
	 * error.
	 */
	public static boolean writeToCache(String key, String value) {

		if ("".equals(key)) {
			return false;
		}
		String sdPath = getSDCardPath();
		if ("".equals(sdPath)) {
			return false;
		}
		String cpath = sdPath + "/" + cache_file_name;
		File file = new File(cpath);
		File file_dir = new File(cpath);
		if (!file_dir.exists()) {
			try {
				file_dir.createNewFile();
				try {
					FileOutputStream fos = new FileOutputStream(file_dir);
					JSONObject jo = new JSONObject();
					jo.put(key, value);
					fos.write(Base64.encode(JSONHelper.toJSON(jo).getBytes()).getBytes());
					fos.close();
					return true;
				} catch (JSONException e) {
					return false;
				}
			} catch (IOException e) {
				return false;
			}
		} else {
			try {
				FileInputStream fis = new FileInputStream(file);
				byte[] buffer = new byte[100];
				StringBuffer sb = new StringBuffer();
				int len;
				// Reading in 100-byte chunks and converting each one to a String works here
				// because the stored Base64 text is ASCII, so no character is split across two
				// chunks.
				while ((len = fis.read(buffer, 0, 100)) != -1) {
					sb.append(new String(buffer, 0, len));
				}
				fis.close();
				String json = new String(Base64.decode(new String(sb)));
				System.out.println(json);

				JSONObject jo = new JSONObject(json);
				jo.put(key, value);

				FileOutputStream fos = new FileOutputStream(file);
				fos.write(Base64.encode(JSONHelper.toJSON(jo).getBytes()).getBytes());
				fos.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Returns "" for an empty key, a missing file, unreadable content, or a key absent from the
	 * object. getString throws JSONException for a missing key, and the catch falls through to the
	 * final return.
	 */
	public static String readCacheData(String key) {
		if ("".equals(key)) {
			return "";
		}
		String sdPath = getSDCardPath();
		if ("".equals(sdPath)) {
			return "";
		}
		String cpath = sdPath + "/" + cache_file_name;
		File file = new File(cpath);
		if (file.exists()) {

			try {
				FileInputStream fis = new FileInputStream(file);
				byte[] buffer = new byte[100];
				StringBuffer sb = new StringBuffer();
				int len;
				while ((len = fis.read(buffer, 0, 100)) != -1) {
					sb.append(new String(buffer, 0, len));
				}
				fis.close();

				String json = new String(sb);
				json = new String(Base64.decode(json));// 解码
					JSONObject jo;
					jo = new JSONObject(json);
					return jo.getString(key);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String getMacAddress() {
		return getMacAddress(SDKManager.getInstance().getMainApplication());
	}

	/**
	 * Reads the MAC of the current Wi-Fi connection from WifiManager.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Only the first line of /proc/cpuinfo is read, and the text after its first colon and the
	 * whitespace following it is returned: "Processor\t: AArch64 Processor rev 4" gives "AArch64
	 * Processor rev 4". I/O failures return null.
	 */
	public static String getCpuName() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			br.close();
			String[] array = text.split(":\\s+", 2);
			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getVersionBuild() {
		return getVersionBuild(SDKManager.getInstance().getMainApplication());
	}

	/**
	 * Any exception, not only a missing package, is swallowed and reported as 0.
	 */
	public static int getVersionBuild(Context context) {
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return verCode;
	}

	public static String getVersionBuildName() {
		return getVersionBuildName(SDKManager.getInstance().getMainApplication());
	}

	/**
	 * Returns "" on failure, and null for a package that has no versionName.
	 */
	public static String getVersionBuildName(Context context) {
		String verCode = "";
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return verCode;
	}

	public interface SendLoginCallback {
		/**
		 * Same value as the -9999 result code the HTTP helpers report when no status was received.
		 */
		int LOGIN_SERVER_ERROR = -9999;
		void failed(int code, String[] datas);
		void success(String[] datas, SDKRequestBean bean);
	}

	/**
	 * The background helpers deliver these callbacks on the activity's UI thread, and call success
	 * only for status 200.
	 */
	public interface HttpResponseCallback {
		void failed(int code);
		void success(byte[] data);
	}

	public interface StartDataListener {
		String getStartData();
	}

	/**
	 * Shows a loading dialog with _tipStr on the UI thread before starting the GET. The dialog is
	 * stopped in both outcomes before the result is forwarded, so the caller's callback runs after
	 * it is gone.
	 */
	public static void sendHttpRequest(final Activity _con, final String _url, final String _tipStr, final HttpResponseCallback _callback) {
		
		_con.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CustomProgressDialog.showLoading(_con, _tipStr, false);
				sendHttpRequestBack(_con, _url, new HttpResponseCallback() {

					@Override
					public void success(byte[] data) {
						CustomProgressDialog.stopLoading();
						_callback.success(data);
					}
					@Override
					public void failed(int code) {
						CustomProgressDialog.stopLoading();
						_callback.failed(code);
					}
				});
			}
		});
	}

	/**
	 * Shared by every timed polling chain. A success in a chain started with if_success_stop sets
	 * it; the chain's next step sees it, stops, and resets it to false. Because the flag is
	 * static, a chain running at the same time also stops when it sees the flag.
	 */
	private static boolean need_stop_time_call = false;

	public static void sendHttpRequestPost(final Activity _con, final String _url,final String entity, final String _tipStr, final HttpResponseCallback _callback) {
		_con.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CustomProgressDialog.showLoading(_con, _tipStr, false);
				sendHttpRequestPostBack(_con, _url, entity, new HttpResponseCallback() {

					@Override
					public void success(byte[] data) {
						CustomProgressDialog.stopLoading();
						_callback.success(data);
					}
					@Override
					public void failed(int code) {
						CustomProgressDialog.stopLoading();
						_callback.failed(code);
					}
				});
			}
		});
	}

	/**
	 * Issues one GET per entry of time_interval, each scheduled that many milliseconds after the
	 * previous request completes. For {0, 5000, 10000}: one request at once, the next 5 s after it
	 * finishes, and the last 10 s after that; callbcak(3) then finds no entry left and resets the
	 * flag. Failures are not passed to listener but still advance the chain. An empty array throws
	 * at time_interval[0].
	 */
	public static void timeHttpCall(final Activity _activity, final String url, final HttpResponseCallback listener
			, final int[] time_interval, final boolean if_success_stop){
		Log.e("SDKManager","if_success_stop  "+if_success_stop);
		HttpResponseCallback my_callback = new HttpResponseCallback() {
			@Override
			public void success(byte[] data) {
				if (if_success_stop){
					need_stop_time_call = true;
					Log.e("SDKManager","if_success_stop 111 "+need_stop_time_call);
				}
				listener.success(data);
			}

			@Override
			public void failed(int code) {

			}
		};
		TimeCallBack timeCallBack = new TimeCallBack() {
			@Override
			public void callbcak(int cur_index) {

				if (time_interval.length > cur_index && !need_stop_time_call){
					Log.e("SDKManager","TimeCallBack 111 "+need_stop_time_call);
					// Passing this re-enters the same TimeCallBack, so the chain advances one
					// index at a time until the array ends or the stop flag is set.
					UtilTools.timeHttpCall(_activity,url,my_callback,time_interval[cur_index],this
							,cur_index);
				}else {
					need_stop_time_call = false;
				}
			}
		};
		timeHttpCall(_activity,url,my_callback,time_interval[0],timeCallBack,0);

	}

	/**
	 * Each step uses its own Timer, and the task cancels it first so the timer thread ends after
	 * this single run. The request itself runs on the thread started by sendHttpRequestBack, which
	 * posts its callbacks to _activity's UI thread.
	 */
	private static void timeHttpCall(final  Activity _activity,final String url, final HttpResponseCallback listener
			,final int delay, final TimeCallBack callback , final int cur_index){

		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				sendHttpRequestBack(_activity,url, new HttpResponseCallback() {
					@Override
					public void success(byte[] data) {
						listener.success(data);
						callback.callbcak(cur_index+1);
					}
					@Override
					public void failed(int code) {
						listener.failed(code);
						callback.callbcak(cur_index+1);
					}
				});
			}
		};
		timer.schedule(task, delay);
	}

	/**
	 * Runs the GET on a new thread and posts the outcome to _activity's UI thread. success(body)
	 * is called only for status 200; otherwise failed gets the status code, or -9999 when an
	 * exception prevented a response.
	 */
	public static void sendHttpRequestBack(final Activity _activity, final String _url, final HttpResponseCallback _callback){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int resultCode = -9999;
				byte[] result = null;
				if (_url == null || _url.length() == 0) {
					Log.e("SDKManager", "httpGet, url is null");
				}
				String url = translateUrl(_url);
				HttpClient httpClient = getNewHttpClient();
				HttpGet request = new HttpGet(url);
				HttpResponse response;
				try {
					URL httpURL = new URL(_url);
					// translateUrl returns its argument unchanged, so this Host header names the
					// same host as the request URL.
					request.setHeader("Host", httpURL.getHost());
					response = httpClient.execute(request);
					resultCode = response.getStatusLine().getStatusCode();
					if (resultCode != 200) {
						Log.e("SDKManager", "httpGet fail, status code = " + response.getStatusLine().getStatusCode());
					}else {
						result = EntityUtils.toByteArray(response.getEntity());
					}
				} catch (Exception e) {
					Log.e("SDKManager", "httpGet exception, e = " + e.getMessage());
					e.printStackTrace();
				}
				final int code = resultCode;
				final byte[] result_ = result;
				
				_activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(code==200){
							_callback.success(result_);
						}else{
							_callback.failed(code);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Same flow as sendHttpRequestBack, except the entity is sent as a UTF-8 body with Accept and
	 * Content-type set to application/json.
	 */
	public static void sendHttpRequestPostBack(final Activity _activity, final String _url,final String entity, final HttpResponseCallback _callback){
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (_url == null || _url.length() == 0) {
					Log.e("SDKManager", "httpPost, url is null");
				}
				String url = translateUrl(_url);
				HttpClient httpClient = getNewHttpClient();
				HttpPost request = new HttpPost(url);
				HttpResponse response;
				int resultCode = -9999;
				byte[] result = null;
				try {
					request.setEntity(new StringEntity(entity, HTTP.UTF_8));
					request.setHeader("Accept", "application/json");
					request.setHeader("Content-type", "application/json");
					URL httpURL = new URL(_url);
					request.setHeader("Host", httpURL.getHost());
					response = httpClient.execute(request);
					resultCode = response.getStatusLine().getStatusCode();
					if (resultCode != 200) {
						Log.e("SDKManager", "httpPost fail, status code = " + response.getStatusLine().getStatusCode());
					}else {
						result = EntityUtils.toByteArray(response.getEntity());
					}
				} catch (Exception e) {
					Log.e("SDKManager", "httpPost exception, e = " + e.getMessage());
					e.printStackTrace();
				}
				final int code = resultCode;
				final byte[] result_ = result;

				_activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(code==200){
							_callback.success(result_);
						}else{
							_callback.failed(code);
						}
					}
				});
			}
		}).start();

	}
	
	/**
	 * loginUrl is joined directly to the encoded parameters, so it must already end with "?" or
	 * "&". The reply is split on "|". A first field of "1" means success, with the user name and
	 * password in fields 1 and 2, for example "1|u|p". Any other first field is a failure whose
	 * message is field 1.
	 */
	public static void doGetAuth(String loginUrl, HashMap<String, String> param, final Activity _con, final SendLoginCallback _call) {
		String url = loginUrl;
		if(param != null){
			url = url + mapToUrlGetPar(param);
		}
		Log.v("SDKManager", "login doGetAuth url is:" + url);
		sendHttpRequest(_con,url, "正在登录,请稍后..", new HttpResponseCallback() {
			
			@Override
			public void success(byte[] data) {
				// A 200 reply with no body is treated as a network error. The dialog cannot be
				// cancelled, so _call.failed runs only when its button is pressed.
				if(data == null){
					AlertDialog alertDialog = new AlertDialog.Builder(_con)
							.setTitle("登录失败")
							.setMessage("网络错误,请重新登陆")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									_call.failed(SendLoginCallback.LOGIN_SERVER_ERROR, null);
								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
					return;
				}
				String response = null;
				try {
					response = new String(data, "UTF-8");
					Log.v("SDKManager", "doGetAuth data length is:" + data.length);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A success reply needs at least three fields; otherwise reading parms[2] throws
				// ArrayIndexOutOfBoundsException.
				final String[] parms = response.split("\\|");
				if(!parms[0].equals("1")){
					AlertDialog alertDialog = new AlertDialog.Builder(_con)
							.setTitle("登录失败")
							.setMessage(parms.length > 1 ? parms[1] : null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									_call.failed(SendLoginCallback.LOGIN_SERVER_ERROR, parms);
								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				}else{
					SDKRequestBean bean = new SDKRequestBean();
					bean.setUserName(parms[1]);
					bean.setUserPw(parms[2]);
					_call.success(parms, bean);
				}
			}
			
			@Override
			public void failed(final int code) {
				// HTTP failures go straight to the callback with the status code, and no dialog is
				// shown.
				_call.failed(code, null);
			}
		});
	}


	/**
	 * Synchronous counterpart of sendHttpRequestBack: it blocks the calling thread and returns the
	 * body for status 200, or null for an empty URL, any other status, or an exception. On
	 * Android, a network call on the main thread throws NetworkOnMainThreadException.
	 */
	public static byte[] httpGet(String url) {
		int resultCode = -9999;
		byte[] result = null;
		if (url == null || url.length() == 0) {
			Log.e("SDKManager", "httpGet, url is null");
			return null;
		}
		String translatedUrl = translateUrl(url);
		
		HttpClient httpClient = getNewHttpClient();
		HttpGet request = new HttpGet(translatedUrl);
		HttpResponse response;
		try {
			URL httpURL = new URL(url);
			request.setHeader("Host", httpURL.getHost());
			response = httpClient.execute(request);
			resultCode = response.getStatusLine().getStatusCode();
			if (resultCode != 200) {
				Log.e("SDKManager", "httpGet fail, status code = " + response.getStatusLine().getStatusCode());
				return null;
			}
			result = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			Log.e("SDKManager", "httpGet exception, e = " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Synchronous JSON POST that returns null in the same cases as httpGet.
	 */
	public static byte[] httpPost(String url,String entity) {
		if (url == null || url.length() == 0) {
			Log.e("SDKManager", "httpPost, url is null");
			return null;
		}
		String translatedUrl = translateUrl(url);
		HttpClient httpClient = getNewHttpClient();
		HttpPost request = new HttpPost(translatedUrl);
		HttpResponse response;
		int resultCode = -9999;
		byte[] result = null;
		try {
			request.setEntity(new StringEntity(entity, HTTP.UTF_8));
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
			URL httpURL = new URL(url);
			request.setHeader("Host", httpURL.getHost());
			response = httpClient.execute(request);
			resultCode = response.getStatusLine().getStatusCode();
			if (resultCode != 200) {
				Log.e("SDKManager", "httpGet fail, status code = " + response.getStatusLine().getStatusCode());
				return null;
			}
			result = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			Log.e("SDKManager", "httpPost exception, e = " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
	/**
	 * Returns the URL unchanged; every request path passes through here before its HttpGet or
	 * HttpPost is built.
	 */
	public static String translateUrl(String url) {
		return url;
	}

	/**
	 * Sends both socket-creation paths of the Apache factory through its own TLS SSLContext, so
	 * sockets come from that context's factory rather than the superclass's.
	 */
	private static class SSLSocketFactoryEx extends SSLSocketFactory {

		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// default trust managers: server certificates are checked against the system CA store
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Builds a client that uses SSLSocketFactoryEx for https on port 443 and plain sockets for
	 * http on port 80, with HTTP/1.1, a UTF-8 content charset and a thread-safe connection
	 * manager. If any step throws, a DefaultHttpClient with default settings is returned instead.
	 * Each request builds a new client.
	 */
	private static HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty key store, which the superclass constructor takes
			// as its trust store argument.
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}


	private static final int PERMISSIONS_REQUEST_CODE = 1;
	/**
	 * Default permissions checked by the one-argument requestDynamicPermission.
	 */
	private static String[] permission = new String[]{
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.READ_PHONE_STATE
	};

	/**
	 * The request goes to SDKManager's main activity with request code 1, so that activity
	 * receives onRequestPermissionsResult no matter which activity was passed to
	 * requestDynamicPermission.
	 */
	private static void startRequestPermission(List<String> list_no_perm) {
		if (!list_no_perm.isEmpty()) {
			String[] permissions = list_no_perm.toArray(new String[list_no_perm.size()]);
			ActivityCompat.requestPermissions(SDKManager.getInstance().getMainActivity(), permissions, PERMISSIONS_REQUEST_CODE);
		}
	}

	public static void requestDynamicPermission(Activity con) {
		requestDynamicPermission(con,permission);
	}

	/**
	 * Runs only on API 23 and above, where runtime permissions exist. Only the permissions not
	 * already held are requested, and nothing is requested when all are granted.
	 */
	public static void requestDynamicPermission(Activity con, String[] permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> list_no_perm = new ArrayList<>();
			for (int i = 0; i < permission.length; i++) {
				if (!PermissionUtils.hasSelfPermissions(con, permission[i])) {
					list_no_perm.add(permission[i]);
				}
			}
			if (!list_no_perm.isEmpty()) {
				startRequestPermission(list_no_perm);
			}
		}
	}

	/**
	 * True when SDKManager's SDK map has an entry for the tag.
	 */
	public static boolean isSdkInit(String sdk_tag){
		SDKSup sdkSup = SDKManager.getInstance().getSdks_map().get(sdk_tag);
		return sdkSup!=null;
	}

	/**
	 * Shows a privacy notice dialog on the main activity; the user's choice is only logged.
	 */
	public static void showProtocolDialog(){
		String content  = "我们依据最新的监管要求更新了《隐私政策》(您可以在登录界面查看) \n"
				+ "特向您说明如下:\n"
				+ "   1、为向您提供交易相关基本功能,我们会收集、使用必要的信息;\n"
				+ "   2、我们会采取业界先进的安全措施保护您的信息安全;\n"
				+ "   3、未经您同意,我们不会从第三方处获取、共享或向其提供您的信息;\n"
				+ "   4、您可以查询、更正、删除您的个人信息。";
		ProtocolDialog protocolDialog = new ProtocolDialog("温馨提示", content);
		protocolDialog.showClauseDialog(SDKManager.getInstance().getMainActivity(), new CheckResult() {
			@Override
			public void getCheckResult(String result) {
				Log.e("SDKManager","result:"+result);
			}
		});
	}

	/**
	 * Writes to the default shared preferences, the same store that getChannelCode and getYsxyCode
	 * read; commit writes synchronously before returning.
	 */
	public static void setDeviceInfo(String key, String value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SDKManager.getInstance().getMainActivity());
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString(key, value);
		prefEditor.commit();
		prefEditor.apply();
	}

	public static void removeDeviceInfo(String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SDKManager.getInstance().getMainActivity());
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.remove(key);
		prefEditor.commit();
		prefEditor.apply();
	}

	/**
	 * The verification and adult codes live only in memory; they start at 0 and reset when the
	 * process restarts.
	 */
	private static int verifyCode = 0;
	public static void setUserVerifyCode(int code){
		verifyCode = code;
	}

	public static int getUserVerfyCode(){
		return verifyCode;
	}

	private static int adultCode = 0;
	public static void setUserAdultCode(int code){
		adultCode = code;
	}

	public static int getUserAdultCode(){
		return adultCode;
	}

	/**
	 * Reads "ysxyCode" from the default shared preferences and returns "0" when it is unset;
	 * setDeviceInfo("ysxyCode", ...) changes it.
	 */
	public static String getYsxyCode(){
		return PreferenceManager.getDefaultSharedPreferences(SDKManager.getInstance().getMainActivity()).getString("ysxyCode", "0");
	}

	/**
	 * Called after each timed request finishes, with the index of the next interval to use.
	 */
	private interface TimeCallBack{
		void callbcak(int cur_index);
	}
	
	public static void addDynamicShortcuts(String uid, String shortName,String iconName){
	}
	public static void removeAllShortcut() {
	}
		private static void removeShortcut(Activity con, String actstr) {
		}
}
