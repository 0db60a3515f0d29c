package com.tencent.ysdk.crypto;

/**
 * Turns a hex device id into the key bytes it spells.
 */
public class SignatureCore {

    /**
     * Throws IllegalArgumentException for text that is not hex of even length.
     */
    public static byte[] decode(String hex) {
        // A null hex throws NullPointerException here. An empty string gives an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit accepts either case and gives -1 for a character that is not hex.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // For example, "a5" gives high 10 and low 5, so the byte is 0xA5 (-91 as a Java byte).
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
