package com.tencent.yybsdk.apkpatch.support;

import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * MD5 of an APK without its End Of Central Directory record, so two APKs that differ only in the
 * zip comment (e.g. a channel block) hash the same. "" when the file can't be read or is no zip.
 */
public class EocdHasher {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * Size of the record's fixed part; the comment follows it.
     */
    private static final int EOCD_MIN_SIZE = 22;

    public static String cutEocdMd5(String apkPath) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apkPath, "r");
            long length = file.length();
            // A file shorter than 22 bytes skips the loop and returns "". A 1000-byte file is
            // scanned from 978 down to 0.
            long eocd = -1;
            // the comment is at most 65535 bytes, so the record starts within that distance of the end
            for (long pos = length - EOCD_MIN_SIZE; pos >= 0 && pos >= length - EOCD_MIN_SIZE - 0xffff; pos--) {
                file.seek(pos);
                // Zip fields are little-endian, so the big-endian readInt is byte-reversed before
                // the compare.
                if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return "";
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            file.seek(0);
            byte[] buf = new byte[8192];
            // Hashes bytes [0, eocd), everything before the record, including the central
            // directory. A short read stops the hash early.
            long left = eocd;
            while (left > 0) {
                int n = file.read(buf, 0, (int) Math.min(buf.length, left));
                if (n <= 0) {
                    break;
                }
                md5.update(buf, 0, n);
                left -= n;
            }
            return FileDigester.toHex(md5.digest());
        } catch (Exception e) {
            ApkPatchLogger.error("EocdHasher", "cutEocdMd5 " + apkPath + " failed: " + e);
            return "";
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
