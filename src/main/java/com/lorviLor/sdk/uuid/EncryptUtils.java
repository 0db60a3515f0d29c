package com.lorviLor.sdk.uuid;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text through BASE64. The key string's bytes serve as both key and IV, so decryptDES only
 * reverses encryptDES when given the same key. DES needs an 8-byte IV, so the key must encode to
 * exactly 8 bytes or cipher init throws.
 */
public class EncryptUtils {
	/***
	 * DES 加密
     */
	public static String encryptDES(String encryString, String encryKey) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec reads the first 8 UTF-8 bytes of the key, while the IV uses the
		// default-charset bytes.
		DESKeySpec dks = new DESKeySpec(encryKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(dks);
		IvParameterSpec iv = new IvParameterSpec(encryKey.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, key , iv );

		byte[] encryptedData = cipher.doFinal(encryString.getBytes("UTF-8"));
		char[] chars = BASE64.encode(encryptedData);
		return new String(chars);
	}

	/**
	 * DES 解密
	 */
	public static String decryptDES(String decryString, String decryKey) throws Exception {
        /* 偏移 IV */
        IvParameterSpec zeroIv = new IvParameterSpec(decryKey.getBytes());
        /* 自定义key */
        SecretKeySpec key = new SecretKeySpec(decryKey.getBytes(), "DES");

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key , zeroIv );

        byte[] bs = BASE64.decode(decryString.getBytes());
        byte[] data = cipher.doFinal(bs);
        // The plaintext is rebuilt with the default charset, whereas encryptDES encoded it as
        // UTF-8.
        return new String(data);
	}

}
