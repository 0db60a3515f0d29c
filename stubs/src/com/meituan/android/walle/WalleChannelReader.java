/*
 * Replacement for Walle's channel reader: finds the channel block (id 0x71777777, a JSON object
 * with "channel" and extra values) in the APK signing block of the app's APK; null when the APK
 * has none.
 */
package com.meituan.android.walle;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class WalleChannelReader {
	private static final int CHANNEL_BLOCK_ID = 0x71777777;
	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

	private WalleChannelReader() {
	}

	public static ChannelInfo getChannelInfo(Context context) {
		try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
			byte[] block = findChannelBlock(apk);
			if (block == null) return null;
			JSONObject json = new JSONObject(new String(block, StandardCharsets.UTF_8));
			Map<String, String> extra = new HashMap<String, String>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!"channel".equals(key)) extra.put(key, json.getString(key));
			}
			return new ChannelInfo(json.optString("channel", null), extra);
		} catch (Exception e) {
			return null;
		}
	}

	private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
		byte[] bytes = new byte[length];
		apk.seek(offset);
		apk.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] findChannelBlock(RandomAccessFile apk) throws IOException {
		// the end of central directory record is 22 bytes plus a comment of up to 65535 bytes
		long eocd = apk.length() - 22;
		long lowest = Math.max(0, eocd - 0xffff);
		while (eocd >= lowest && read(apk, eocd, 4).getInt() != EOCD_SIGNATURE) eocd--;
		if (eocd < lowest) return null;
		long centralDirectory = read(apk, eocd + 16, 4).getInt() & 0xffffffffL;
		if (centralDirectory < 24) return null;
		// the signing block ends with its size (8 bytes) and magic (16 bytes) before the central directory
		ByteBuffer footer = read(apk, centralDirectory - 24, 24);
		long size = footer.getLong();
		if (!SIGNING_BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
		long pair = centralDirectory - size;
		long end = centralDirectory - 24;
		while (pair + 12 <= end) {
			ByteBuffer head = read(apk, pair, 12);
			long length = head.getLong();
			int id = head.getInt();
			if (id == CHANNEL_BLOCK_ID) return read(apk, pair + 12, (int) length - 4).array();
			pair += 8 + length;
		}
		return null;
	}
}
