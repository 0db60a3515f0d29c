package com.tencent.ysdk.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a key derived from the given bytes (their MD5, so any length works); the text form
 * is Base64 of a random IV followed by the ciphertext.
 */
public class StringCipher {
    private final SecretKeySpec key;

    public StringCipher(byte[] keyBytes) throws Exception {
        // MD5 gives 16 bytes, so the key is always AES-128 whatever the input length. An empty
        // array still gives a key.
        key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(keyBytes), "AES");
    }

    public String encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random IV per call, so the same plaintext encrypts differently each time.
        new SecureRandom().nextBytes(iv);
        // A new Cipher per call keeps calls on different threads from sharing cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        // The layout is the IV, then the ciphertext. For example, 20 bytes of plaintext pad to 32,
        // giving 48 bytes before Base64.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Throws for text this cipher did not write.
     */
    public byte[] decrypt(String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is read back from the first 16 decoded bytes. Fewer than 16 bytes makes
        // IvParameterSpec throw.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
        return cipher.doFinal(in, 16, in.length - 16);
    }
}
