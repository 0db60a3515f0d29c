package com.lorviLor.sdk.tools;

import com.lorviLor.sdk.uuid.BASE64;

public class Base64 {
	public static String encode(byte[] data) {
		return new String(BASE64.encode(data));
	}

	public static byte[] decode(String data) {
		return BASE64.decode(data.getBytes());
	}
}
