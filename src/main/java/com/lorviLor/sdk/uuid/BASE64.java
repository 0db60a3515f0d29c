/*
 * Converts byte arrays to and from standard Base64 text. On API 26 and above both directions hand
 * off to java.util.Base64. Older devices use the loops below, which rely on alphabet for encoding
 * and on the reverse table codes, filled once by the static block, for decoding. The fallback
 * decoder skips any byte outside the alphabet, while the library decoder rejects such input.
 */
package com.lorviLor.sdk.uuid;

import android.os.Build;

import java.util.Base64;

public class BASE64 {
	/**
	 * Sixty-five entries: the 64 digit characters, then '=' at index 64 for padding.
	 */
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

	// mapping array, maps char to its position in the alphabet
	private static byte[] codes = new byte[256];

	static {
		// Every byte starts at -1, so '=' and any other unmapped byte stays negative and decode
		// skips it.
		for (int i = 0; i < 256; i++)
			codes[i] = -1;
		for (int i = 'A'; i <= 'Z'; i++)
			codes[i] = (byte)(i - 'A');
		for (int i = 'a'; i <= 'z'; i++)
			codes[i] = (byte)(26 + i - 'a');
		for (int i = '0'; i <= '9'; i++)
			codes[i] = (byte)(52 + i - '0');
		codes['+'] = 62;
		codes['/'] = 63;
	}

	/**
	 * Base64 编码
	 */
	public static char[] encode(byte[] in) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new String(Base64.getEncoder().encode(in)).toCharArray();
		}
		int iLen = in.length;
		// Each started group of three bytes yields four chars; for example, 4 input bytes give
		// (4+2)/3*4 = 8 chars.
		int oDataLen = (iLen+2)/3*4;		// output length including padding
		char[] out = new char[oDataLen ];
		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			boolean hasSecond = false;
			boolean hasThird = false;
			// Packs up to three bytes into a 24-bit value, leaving zero bits for missing ones. For
			// example, the single byte 0x4D gives 0x4D0000, which encodes to 'T', 'Q' and two '='
			// chars, that is "TQ==".
			int val = (in[ip] & 0xFF) << 8;
			if (ip + 1 < iLen) {
				val |= in[ip + 1] & 0xFF;
				hasSecond = true;
			}
			val <<= 8;
			if (ip + 2 < iLen) {
				val |= in[ip + 2] & 0xFF;
				hasThird = true;
			}
			// index 64 of the alphabet is the '=' padding char
			out[op + 3] = alphabet[hasThird ? (val & 0x3F) : 64];
			val >>= 6;
			out[op + 2] = alphabet[hasSecond ? (val & 0x3F) : 64];
			val >>= 6;
			out[op + 1] = alphabet[val & 0x3F];
			val >>= 6;
			out[op] = alphabet[val & 0x3F];
			ip += 3;
			op += 4;
		}
		return out;
	}

	/**
	 * Base64 解码
	 */
	public static byte[] decode(byte[] in) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return Base64.getDecoder().decode(in);
		}
		// Three bytes per four chars, minus one per trailing '='; for example, "TQ==" gives 4/4*3
		// - 2 = 1 byte.
		int oLen = (in.length + 3) / 4 * 3;
		if (in.length > 0 && in[in.length - 1] == '=') {
			oLen--;
		}
		if (in.length > 1 && in[in.length - 2] == '=') {
			oLen--;
		}
		byte[] out = new byte[oLen];

		int accum = 0;
		int shift = 0;
		int op = 0;
		for (int ip = 0; ip < in.length; ip++) {
			byte value = codes[in[ip] & 0xff];
			// non base64 chars (including padding) are skipped
			if (value >= 0) {
				// Each digit adds 6 bits, and a byte is emitted once 8 or more are pending. Older
				// bits shift out of the int, but only the low bits are read through the mask.
				shift += 6;
				accum = accum << 6 | value;
				if (shift >= 8) {
					shift -= 8;
					out[op++] = (byte) ((accum >> shift) & 0xff);
				}
			}
		}
		return out;
	}

}
