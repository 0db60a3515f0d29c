package com.lw.RecordImage;

import android.os.Environment;

import com.lorviLor.sdk.SDKManager;

import java.io.File;

/**
 * Where the voice files live: the app's external files dir on the sdcard.
 */
public class AudioFileFunc {

	public static boolean isSdcardExit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getFilePathByName(String name) {
		File dir = SDKManager.getInstance().getMainActivity().getExternalFilesDir(null);
		return new File(dir, name).getAbsolutePath();
	}
}
