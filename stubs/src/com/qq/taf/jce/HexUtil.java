/*
 * Stand-in for the JCE library's HexUtil: hex text to bytes.
 */
package com.qq.taf.jce;

public class HexUtil {

	public static byte[] hexStr2Bytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return new byte[0];
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
