/*
 * Stand-in for the Huawei ROM's notch API. The device's notch comes from the system property
 * huawei.notch ("width,height" in pixels); without it the screen has no notch.
 */
package com.huawei.android.util;

public class HwNotchSizeUtil {

	public static boolean hasNotchInScreen() {
		return System.getProperty("huawei.notch") != null;
	}

	public static int[] getNotchSize() {
		String[] size = System.getProperty("huawei.notch", "0,0").split(",");
		return new int[] {Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim())};
	}
}
