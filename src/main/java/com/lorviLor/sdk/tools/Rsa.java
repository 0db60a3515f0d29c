package com.lorviLor.sdk.tools;

public class Rsa {
	/**
	 * MD5 of the string's bytes as lower-case hex.
	 */
	public static String getMD5(String text) {
		return UtilTools.encodeMD5MessageDigest(text.getBytes());
	}
}
